/*
 * Drives BillingManager against a billing client that owns only what a test puts there and cancels
 * every other flow. Messages to the C# side are gathered through the JNI callback, with fields
 * joined by ##@##, while lines for the C++ side come from the log, which ValidationType.None
 * selects. Purchases are signed by the test with a fresh RSA key whose public half goes into
 * LBMaxAdsId before start(), so Security can verify them.
 */
package com.fenvabex.utils;

import static com.fenvabex.GameMessages.toCpp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.fenvabex.GameMessages;
import com.fenvabex.ShippedProducts;
import com.fenvabex.googlemax.LBMaxAdsId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private static final String CONSUMABLE = "coins_100";
    private static final String ENTITLEMENT = "remove_ads";
    private static final String SUBSCRIPTION = "vip_monthly";
    private static final long DAY_SECONDS = 24 * 3600;

    private Activity activity;
    private final List<String> messagesToCSharp = new ArrayList<>();
    private KeyPair keys;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShippedProducts.listInStore();
        BillingClient.setOwnedPurchases();
        LBMaxAdsId.GOOGLE_IAB_SIGNATURE_BASE64 = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers the C# callback, then idles so connection, product and purchase answers have
     * arrived before the test reads anything.
     */
    private BillingManager start() {
        BillingManager manager = new BillingManager(activity);
        manager.setIabJniCallback(messagesToCSharp::add);
        idle();
        return manager;
    }

    /**
     * A 1024-bit RSA pair whose public half is X.509-encoded and then Base64-encoded, matching
     * what Security decodes with X509EncodedKeySpec.
     */
    private void useTestKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        LBMaxAdsId.GOOGLE_IAB_SIGNATURE_BASE64 = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    private Purchase purchase(String sku, long purchaseTimeMillis, boolean signedWell) throws Exception {
        String json = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "-" + purchaseTimeMillis
                + "\",\"purchaseTime\":" + purchaseTimeMillis + "}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        // A bad signature covers the JSON plus a trailing space, so it is valid RSA yet never
        // matches the purchase data.
        signer.update((signedWell ? json : json + " ").getBytes("UTF-8"));
        return new Purchase(json, Base64.getEncoder().encodeToString(signer.sign()));
    }

    private static String lastOf(List<String> messages) {
        return messages.get(messages.size() - 1);
    }

    private static String latestAlert() {
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        return alert.getTitle() + ": " + alert.getMessage();
    }

    @Test
    public void startUpReadsTheProductsWritesTheCacheAndReportsNoEntitlement() throws Exception {
        start();
        assertEquals(List.of("12100##@##NoEntitlement"), messagesToCSharp);
        String cache = new String(Files.readAllBytes(
                new File(activity.getExternalFilesDir(null), "store/productInfo.plist").toPath()), "UTF-8");
        // Besides the three formatted prices, a bare 4.99 is expected, matching vip_monthly's
        // 4990000 micros.
        for (String price : new String[]{"$0.99", "$2.99", "$4.99", "4.99"}) {
            assertTrue(price, cache.contains("<string>" + price + "</string>"));
        }
    }

    @Test
    public void anUnpaidPurchaseFailsAndAnUnknownProductLaunchesNoFlow() {
        BillingManager manager = start();
        manager.purchaseItem(CONSUMABLE);
        idle();
        // The client cancels every flow for an item not owned, so the game gets a failure alert
        // and a C# line.
        assertEquals("Purchase Failed: The purchase could not be completed.", latestAlert());
        assertEquals("12110##@##100##@##coins_100", lastOf(messagesToCSharp));

        // With validation off the result goes to the C++ side instead of C#.
        manager.setValidationType(BillingManager.ValidationType.None);
        manager.purchaseItem(SUBSCRIPTION);
        idle();
        assertEquals(List.of("129,0,1"), toCpp());

        int alerts = ShadowAlertDialog.getShownDialogs().size();
        // An id missing from the listing launches no flow: the message counts and the alert count
        // stay unchanged.
        manager.purchaseItem("unknown_product");
        idle();
        assertEquals(2, messagesToCSharp.size());
        assertEquals(1, toCpp().size());
        assertEquals(alerts, ShadowAlertDialog.getShownDialogs().size());
    }

    @Test
    public void ownedEntitlementIsAcknowledgedKeptAndReportedOwnedWhenBoughtAgain() throws Exception {
        useTestKey();
        // The entitlement is signed well and the subscription badly, so only remove_ads must
        // survive startup.
        BillingClient.setOwnedPurchases(purchase(ENTITLEMENT, 1000L, true), purchase(SUBSCRIPTION, 1000L, false));
        BillingManager manager = start();
        assertEquals(List.of("12100##@##remove_ads"), messagesToCSharp);
        assertEquals("remove_ads", manager.getOwnedEntitlements());
        assertEquals(1, GameMessages.countLogs("FENVABEX_GP_IAB", "Acknowledge Purchase Result : 0"));

        manager.checkSubscriptionStatus();
        // The badly signed subscription gives -1 instead of an expiry time.
        assertEquals("12200##@##-1", lastOf(messagesToCSharp));

        // An owned item makes the client answer ITEM_ALREADY_OWNED, which the manager reports as a
        // success.
        manager.purchaseItem(ENTITLEMENT);
        idle();
        assertEquals("Purchase Successful: You already own this item.", latestAlert());
        assertEquals("12110##@##1##@##remove_ads", lastOf(messagesToCSharp));
    }

    @Test
    public void aBoughtConsumableIsReportedThenConsumedWhenTheTransactionFinishes() throws Exception {
        useTestKey();
        BillingManager manager = start();
        // The flow itself is cancelled; the test then marks the item owned and delivers an OK
        // update by hand.
        manager.purchaseItem(CONSUMABLE);
        idle();
        Purchase bought = purchase(CONSUMABLE, 5000L, true);
        BillingClient.setOwnedPurchases(bought);
        manager.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), List.of(bought));
        // The C# line carries the public key, the original JSON, the signature and the token, all
        // taken from the purchase.
        assertEquals("12110##@##0##@##coins_100##@##" + LBMaxAdsId.GOOGLE_IAB_SIGNATURE_BASE64
                + "##@##" + bought.getOriginalJson() + "##@##" + bought.getSignature() + "##@##token-coins_100-5000",
                lastOf(messagesToCSharp));

        // finishTransaction consumes the item and removes it from the owned list; otherwise the
        // next flow would answer already owned instead of the cancel line expected here.
        manager.finishTransaction(CONSUMABLE);
        idle();
        manager.purchaseItem(CONSUMABLE);
        idle();
        assertEquals("12110##@##100##@##coins_100", lastOf(messagesToCSharp));
    }

    @Test
    public void aSubscriptionExpiresAfterItsIntroductoryPeriodThenAfterEachFullPeriod() throws Exception {
        useTestKey();
        // 1,000,000,000 ms is 1,000,000 s; the seven-day introductory period adds 604,800 s,
        // giving an expiry of 1,604,800.
        long firstMillis = 1_000_000_000L;
        BillingClient.setOwnedPurchases(purchase(SUBSCRIPTION, firstMillis, true));
        BillingManager manager = start();
        manager.checkSubscriptionStatus();
        assertEquals("12200##@##" + (firstMillis / 1000 + 7 * DAY_SECONDS), lastOf(messagesToCSharp));

        // The renewal starts when the introductory period ends, at 1,604,800 s; after
        // finishTransaction the full P1M period counts as 31 days, so the expiry is 1,604,800 +
        // 2,678,400 = 4,283,200.
        long renewalMillis = firstMillis + 7 * DAY_SECONDS * 1000;
        BillingClient.setOwnedPurchases(purchase(SUBSCRIPTION, renewalMillis, true));
        manager.finishTransaction(SUBSCRIPTION);
        idle();
        manager.setValidationType(BillingManager.ValidationType.None);
        manager.checkSubscriptionStatus();
        assertEquals(List.of("127,0," + (renewalMillis / 1000 + 31 * DAY_SECONDS)), toCpp());
    }

    @Test
    public void thePlaceholderKeyRefusesEveryPurchase() throws Exception {
        // With the default key string in LBMaxAdsId, starting while a purchase is owned must
        // throw, naming the public key.
        BillingClient.setOwnedPurchases(new Purchase("{\"productId\":\"remove_ads\",\"purchaseToken\":\"t\"}", "c2ln"));
        RuntimeException refused = assertThrows(RuntimeException.class, this::start);
        assertTrue(refused.getMessage().contains("public key"));
    }
}
