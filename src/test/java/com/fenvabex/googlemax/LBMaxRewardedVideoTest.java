/*
 * Follows LBMaxRewardedVideo through a shown ad, a display failure and an offline load, reading in
 * order what reached the C++ side. Each test uses its own ad unit id and idles the main looper to
 * deliver loads and ad events.
 */
package com.fenvabex.googlemax;

import static com.fenvabex.GameMessages.toCpp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.applovin.mediation.MaxError;
import com.fenvabex.GameMessages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LBMaxRewardedVideoTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsWhenReadyRewardsBeforeTheCloseAndLoadsTheNext() {
        LBMaxRewardedVideo video = new LBMaxRewardedVideo(activity, "video-unit-shown");
        video.setPlacementId("level_end");
        idle();
        video.showRewardedAd();
        assertFalse(video.isRewardedAdReady());
        idle();
        // Order matters: as the test's name says, the reward is relayed before the close, and a
        // fresh ad is ready afterwards.
        assertEquals(List.of("54,0,", "53,1,", "55,0,"), toCpp());
        assertTrue(video.isRewardedAdReady());
    }

    @Test
    public void displayFailureClosesAndReloads() {
        LBMaxRewardedVideo video = new LBMaxRewardedVideo(activity, "video-unit-failed");
        idle();
        // Calls the listener directly with a null ad; only the close line is expected, and the ad
        // must load a second time.
        video.onAdDisplayFailed(null, new MaxError(-23, "Display failed"));
        idle();
        assertEquals(List.of("55,0,"), toCpp());
        assertEquals(2, GameMessages.countLogs("FENVABEX_MAX", "Rewarded Video Loaded."));
    }

    @Test
    public void notReadyShowsNothing() {
        // With no active network the load fails, so showing relays nothing.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LBMaxRewardedVideo video = new LBMaxRewardedVideo(activity, "video-unit-offline");
        idle();
        video.showRewardedAd();
        idle();
        assertFalse(video.isRewardedAdReady());
        assertTrue(toCpp().isEmpty());
    }
}
