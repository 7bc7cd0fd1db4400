/* Stand-in for Google Play Billing 4: no Play Store here; nothing in it pays, see README. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
