package com.fenvabex.utils;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AdsUtils {
    private static RelativeLayout sSDKViewFrame;

    /**
     * Lays the frame that banner and MREC views are added to over the activity's content. The game
     * calls it once, before it creates a banner or an MREC.
     */
    public static void initSDKViewFrame(Activity activity) {
        // A second call adds another frame, and getSDKViewFrame then returns only the newest.
        sSDKViewFrame = new RelativeLayout(activity);
        activity.addContentView(sSDKViewFrame, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Null until initSDKViewFrame has run.
     */
    public static RelativeLayout getSDKViewFrame() {
        return sSDKViewFrame;
    }
}
