/*
 * Fills BillingClient's static listing, which outlives a single test, so each call replaces it
 * rather than adding to it; BillingManagerTest's setUp calls this before every test. Prices are
 * given both as text and in millionths, for example 990000 micros for $0.99. vip_monthly carries
 * the one-month period and seven-day introductory period that the subscription expiry test counts
 * from.
 */
package com.fenvabex;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;

/** Lists the products of the shipped store/productInfo.plist, with prices, in the billing stand-in's store. */
public final class ShippedProducts {
    public static void listInStore() throws JSONException {
        BillingClient.setListing(
                new SkuDetails("{\"productId\":\"coins_100\",\"type\":\"inapp\",\"price\":\"$0.99\","
                        + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}"),
                new SkuDetails("{\"productId\":\"remove_ads\",\"type\":\"inapp\",\"price\":\"$2.99\","
                        + "\"price_amount_micros\":2990000,\"price_currency_code\":\"USD\"}"),
                new SkuDetails("{\"productId\":\"vip_monthly\",\"type\":\"subs\",\"price\":\"$4.99\","
                        + "\"price_amount_micros\":4990000,\"price_currency_code\":\"USD\","
                        + "\"subscriptionPeriod\":\"P1M\",\"introductoryPricePeriod\":\"P7D\"}"));
    }
}
