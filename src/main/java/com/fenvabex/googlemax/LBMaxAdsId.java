package com.fenvabex.googlemax;

public class LBMaxAdsId {
    /*
     * The app's Google Play public key (Base64), copied into BillingManager when it is created.
     * The app sets its own key here; the placeholder makes every purchase check refuse.
     */
    public static String GOOGLE_IAB_SIGNATURE_BASE64 = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";
}
