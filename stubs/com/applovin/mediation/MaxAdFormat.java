/* Stand-in for the AppLovin MAX SDK: no ad network here; a load fills while the device is online, see README. */
package com.applovin.mediation;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat(50);
    public static final MaxAdFormat MREC = new MaxAdFormat(250);

    private final int heightDp;

    private MaxAdFormat(int heightDp) {
        this.heightDp = heightDp;
    }

    /** The size in dp of an ad of this format across the screen. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        // This stub ignores the activity and fixes the height; MAX works the height out from the
        // screen width.
        return new AppLovinSdkUtils.Size(heightDp);
    }
}
