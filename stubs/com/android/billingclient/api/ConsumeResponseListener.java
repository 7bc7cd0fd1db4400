/* Stand-in for Google Play Billing 4: no Play Store here; nothing in it pays, see README. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
