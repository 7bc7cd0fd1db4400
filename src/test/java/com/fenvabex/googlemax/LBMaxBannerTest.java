/*
 * Checks LBMaxBanner against the view frame from AdsUtils: each test builds a fresh activity and
 * frame, creates a banner and idles the main looper to deliver loads. The banner's container is
 * read as the frame's first child, and its RelativeLayout rules tell which edge it is docked to.
 * Network loss comes from clearing Robolectric's active network info, and a load failure from
 * calling the banner's listener method directly.
 */
package com.fenvabex.googlemax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.fenvabex.GameMessages.toCpp;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxError;
import com.fenvabex.utils.AdsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LBMaxBannerTest {
    private Activity activity;
    private RelativeLayout frame;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsUtils.initSDKViewFrame(activity);
        frame = AdsUtils.getSDKViewFrame();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View container() {
        return frame.getChildAt(0);
    }

    /**
     * A rule that is not set reads 0; a set alignment reads RelativeLayout.TRUE, which is -1.
     */
    private int rule(int verb) {
        return ((RelativeLayout.LayoutParams) container().getLayoutParams()).getRules()[verb];
    }

    @Test
    public void showsAtBottomOrTopOnceLoadedAndHides() {
        LBMaxBanner banner = new LBMaxBanner(activity, "banner-unit");
        // Shown before any load, the container is attached at once but kept invisible, docked to
        // the bottom for the third value -2.
        banner.showBanner("0,0,-2");
        assertEquals(View.INVISIBLE, container().getVisibility());
        assertEquals(RelativeLayout.TRUE, rule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        idle();
        assertTrue(banner.isBannerReady());
        assertTrue(banner.isBannerDisPlayed());
        assertEquals(View.VISIBLE, container().getVisibility());

        // Re-showing with -1 moves the same container to the top and clears the bottom rule,
        // rather than adding a second container.
        banner.showBanner("0,0,-1");
        assertEquals(1, frame.getChildCount());
        assertEquals(RelativeLayout.TRUE, rule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(0, rule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertTrue(banner.isBannerShown());

        banner.hideBanner();
        assertFalse(banner.isBannerShown());
        assertEquals(View.INVISIBLE, container().getVisibility());
    }

    @Test
    public void loadFailureWhileShownHidesItAndATapIsAClick() {
        LBMaxBanner banner = new LBMaxBanner(activity, "banner-unit");
        // Loaded first, so showing makes the container visible without further idling.
        idle();
        banner.showBanner("0,0,-2");
        assertEquals(View.VISIBLE, container().getVisibility());

        ((RelativeLayout) container()).getChildAt(0).performClick();
        // The tap on the inner ad view must be the first thing relayed to the C++ side.
        assertEquals("122,0,1", toCpp().get(0));

        banner.onAdLoadFailed("banner-unit", new MaxError(-1009, "No network"));
        assertFalse(banner.isBannerReady());
        assertFalse(banner.isBannerDisPlayed());
        assertEquals(View.INVISIBLE, container().getVisibility());
    }

    @Test
    public void aFailedFirstLoadIsLoadedAgainByTheRefreshOnceShown() {
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = manager.getActiveNetworkInfo();
        ShadowConnectivityManager connectivity = shadowOf(manager);
        // With no active network the first load is expected to fail.
        connectivity.setActiveNetworkInfo(null);
        LBMaxBanner banner = new LBMaxBanner(activity, "banner-unit");
        idle();
        banner.showBanner("0,0,-2");
        assertFalse(banner.isBannerReady());

        connectivity.setActiveNetworkInfo(network);
        // A minute of main-looper time lets the banner's own refresh load it again; the test makes
        // no reload call itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(banner.isBannerDisPlayed());
        assertEquals(View.VISIBLE, container().getVisibility());
    }

    @Test
    public void removeBannerDetachesItForGood() {
        LBMaxBanner banner = new LBMaxBanner(activity, "banner-unit");
        idle();
        banner.showBanner("0,0,-2");
        // After removal the container is gone, and a later showBanner does not attach it again.
        banner.removeBanner();
        assertEquals(0, frame.getChildCount());
        banner.showBanner("0,0,-2");
        assertEquals(0, frame.getChildCount());
        assertFalse(banner.isBannerShown());
    }

    @Test
    public void invalidIdMakesEveryCallANoOp() {
        // Null, empty, asterisk-only and the text null are all expected to be refused; the loop
        // passes only if no call throws and nothing is attached.
        for (String id : new String[]{null, "", "****", "null"}) {
            LBMaxBanner banner = new LBMaxBanner(activity, id);
            banner.showBanner("0,0,-2");
            idle();
            assertEquals(0, frame.getChildCount());
            assertFalse(banner.isBannerShown());
            assertFalse(banner.isBannerReady());
            banner.hideBanner();
            banner.removeBanner();
            banner.destroyBanner();
        }
    }

    /**
     * 360dp at xxhdpi (3x) gives 1080 pixels of width, and the expected 150-pixel height is a 50dp
     * container at 3x.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void bannerSizeIsTheScreenWidthAndTheContainerHeightInPixels() {
        LBMaxBanner banner = new LBMaxBanner(activity, "banner-unit");
        banner.showBanner("0,0,-2");
        idle();
        assertEquals("{1080,150}", banner.getBannerSize());
    }
}
