/* Stand-in for Google Play Billing 4: no Play Store here; nothing in it pays, see README. */
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        /**
         * This stub builds without SkuDetails; Play Billing throws in that case.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
