/*
 * Ad debug logging; tests count this tag's lines to track reloads.
 */
package com.fenvabex.googlemax;

import android.util.Log;

public class LBMaxUtil {
    private static final String LOG_TAG = "FENVABEX_MAX";

    public static void maxLogDebug(String msg) {
        Log.d(LOG_TAG, msg);
    }
}
