/*
 * Checks that the MREC view is attached to the SDK frame as GONE, then placed, shown, clicked and
 * hidden again on a 400x800dp xhdpi screen, which is 800x1600 pixels at 2x.
 */
package com.fenvabex.googlemax;

import static com.fenvabex.GameMessages.toCpp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvabex.utils.AdsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LBMaxMRECTest {
    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void attachedHiddenThenPlacedCentredShownHiddenAndClicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsUtils.initSDKViewFrame(activity);
        LBMaxMREC mrec = new LBMaxMREC(activity, "mrec-unit");
        shadowOf(Looper.getMainLooper()).idle();
        View view = AdsUtils.getSDKViewFrame().getChildAt(0);
        assertEquals(View.GONE, view.getVisibility());

        // The two fractions put the view's centre at 0.5 of the width and 0.25 of the height: a
        // 300x250dp MREC is 600x500 pixels, so left is 400 - 300 = 100 and top is 400 - 250 = 150.
        mrec.showFeedListAd("0.5|||0.25");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(600, params.width);
        assertEquals(500, params.height);
        assertEquals((800 - 600) / 2, params.leftMargin);
        assertEquals(1600 / 4 - 500 / 2, params.topMargin);

        view.performClick();
        assertEquals(List.of("122,0,6"), toCpp());
        mrec.hideFeedListAd();
        assertEquals(View.GONE, view.getVisibility());
    }
}
