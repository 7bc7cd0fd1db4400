/*
 * Drives each ad type and the billing manager in turn on a Robolectric activity, printing state
 * between steps. Every load, ad event and store answer is posted to the main looper, so nextFrames
 * must run after each step before its result is read. The SDK view frame is set up first because
 * banner and MREC views are added to it, and the store's listing is filled before BillingManager
 * is created.
 */
package com.fenvabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenvabex.googlemax.LBMaxBanner;
import com.fenvabex.googlemax.LBMaxInterstitial;
import com.fenvabex.googlemax.LBMaxMREC;
import com.fenvabex.googlemax.LBMaxRewardedVideo;
import com.fenvabex.utils.AdsUtils;
import com.fenvabex.utils.BillingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/**
 * The game's part, played once through the library: run with `mvn -B -q test -Dtest=GameExample`.
 * What the game receives shows as the WJUtils lines (C++) and the "C#:" lines.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private static void nextFrames() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playTheGamesPart() throws Exception {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsUtils.initSDKViewFrame(activity);

        System.out.println("== banner");
        LBMaxBanner banner = new LBMaxBanner(activity, "banner-unit");
        // Per LBMaxBannerTest, a third value of -2 docks the banner to the bottom; it stays
        // invisible until nextFrames delivers the load.
        banner.showBanner("0,0,-2");
        nextFrames();
        System.out.println("ready " + banner.isBannerReady() + ", shown " + banner.isBannerShown()
                + ", size " + banner.getBannerSize());
        banner.hideBanner();

        System.out.println("== interstitial");
        LBMaxInterstitial interstitial = new LBMaxInterstitial(activity, "interstitial-unit");
        nextFrames();
        System.out.println("ready " + interstitial.isInterstitialReady());
        interstitial.showInterstitial();
        nextFrames();

        System.out.println("== rewarded video");
        LBMaxRewardedVideo video = new LBMaxRewardedVideo(activity, "video-unit");
        video.setPlacementId("level_end");
        nextFrames();
        video.showRewardedAd();
        nextFrames();

        System.out.println("== MREC");
        LBMaxMREC mrec = new LBMaxMREC(activity, "mrec-unit");
        nextFrames();
        // Puts the MREC's centre at half the screen width and half the height, as LBMaxMRECTest
        // works out.
        mrec.showFeedListAd("0.5|||0.5");
        nextFrames();
        mrec.hideFeedListAd();

        System.out.println("== billing");
        ShippedProducts.listInStore();
        BillingManager billing = new BillingManager(activity);
        billing.setIabJniCallback(message -> System.out.println("C#: " + message));
        nextFrames();
        // Read after nextFrames, once the product answers have arrived and BillingManager has
        // written its cache.
        File cache = new File(activity.getExternalFilesDir(null), "store/productInfo.plist");
        System.out.println(new String(Files.readAllBytes(cache.toPath()), "UTF-8"));
        // The billing client answers this flow as cancelled, so the game sees a failed purchase.
        billing.purchaseItem("coins_100");
        nextFrames();
        billing.checkSubscriptionStatus();
        System.out.println("owned entitlements: \"" + billing.getOwnedEntitlements() + "\"");
        billing.destroy();
    }
}
