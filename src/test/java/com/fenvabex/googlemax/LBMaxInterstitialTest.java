/*
 * Exercises LBMaxInterstitial's loading and the retry schedule it inherits from
 * AbstractRetryableAd. Offline loads come from clearing the active network info, which setUp saves
 * as online so a test can restore it. Time is advanced with idleFor, so a delayed retry runs only
 * when the idled span reaches it. Reload and failure counts are read from the FENVABEX_MAX log
 * lines.
 */
package com.fenvabex.googlemax;

import static com.fenvabex.GameMessages.toCpp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.fenvabex.GameMessages;
import com.fenvabex.ads.AbstractRetryableAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LBMaxInterstitialTest {
    private Activity activity;
    private ShadowConnectivityManager network;
    private NetworkInfo online;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        network = shadowOf(connectivity);
        online = connectivity.getActiveNetworkInfo();
    }

    private static int countLogs(String message) {
        return GameMessages.countLogs("FENVABEX_MAX", message);
    }

    /**
     * Runs the main-looper tasks due within the span; idleFor(0) delivers loads but leaves a retry
     * scheduled 10 s ahead pending.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void showsWhenReadyThenLoadsTheNext() {
        LBMaxInterstitial interstitial = new LBMaxInterstitial(activity, "inter-unit");
        idleFor(0);
        assertTrue(interstitial.isInterstitialReady());
        interstitial.showInterstitial();
        assertFalse(interstitial.isInterstitialReady());
        idleFor(0);
        // Showing must relay these two lines to the C++ side in this order, and the next ad is
        // loaded after them.
        assertEquals(List.of("119,0,", "120,0,"), toCpp());
        assertTrue(interstitial.isInterstitialReady());
    }

    @Test
    public void notReadyShowsNothingAndALoadCancelsThePendingRetry() {
        network.setActiveNetworkInfo(null);
        LBMaxInterstitial interstitial = new LBMaxInterstitial(activity, "inter-unit");
        idleFor(0);
        assertTrue(interstitial.isRetryTaskRunning());

        network.setActiveNetworkInfo(online);
        // Not ready, so showing relays nothing but starts a load, which now succeeds and cancels
        // the pending retry.
        interstitial.showInterstitial();
        idleFor(0);
        assertTrue(toCpp().isEmpty());
        assertTrue(interstitial.isInterstitialReady());
        assertFalse(interstitial.isRetryTaskRunning());
        // Idling past the old retry delay must log no reload, which shows the callback was
        // removed.
        idleFor(AbstractRetryableAd.RETRY_DELAY_MILLIS);
        assertEquals(0, countLogs("Max_inter Ads reload.."));
    }

    @Test
    public void failedLoadsAreRetriedUpToTheMaximumThenOnlyACacheCheckReloads() {
        network.setActiveNetworkInfo(null);
        LBMaxInterstitial interstitial = new LBMaxInterstitial(activity, "inter-unit");
        idleFor(0);
        // A cache check while the retry is pending must not start a second failing load, so only
        // one failure is logged.
        interstitial.doCacheCheck();
        idleFor(0);
        assertEquals(1, countLogs("Interstitial Load Failed. Error Code : -1009, Msg - No network"));

        // Seven delays (70 s) leave room for the five retries, 10 s apart, and show that no sixth
        // is scheduled once the maximum is reached.
        idleFor(AbstractRetryableAd.RETRY_DELAY_MILLIS * (AbstractRetryableAd.MAX_RETRY_TIME + 2));
        assertEquals(AbstractRetryableAd.MAX_RETRY_TIME, countLogs("Max_inter Ads reload.."));
        assertTrue(interstitial.isReachMaxRetryTime());
        assertFalse(interstitial.isRetryTaskRunning());

        network.setActiveNetworkInfo(online);
        // Past the maximum only a cache check reloads, and its success resets the retry count as
        // cancelRetry does.
        interstitial.doCacheCheck();
        idleFor(0);
        assertTrue(interstitial.isInterstitialReady());
        assertFalse(interstitial.isReachMaxRetryTime());
    }
}
