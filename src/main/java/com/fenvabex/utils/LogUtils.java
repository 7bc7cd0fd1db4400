/*
 * Debug logging under its own tag; Security logs signature failures here.
 */
package com.fenvabex.utils;

import android.util.Log;

public class LogUtils {
    private static final String LOG_TAG = "FENVABEX";

    public static void D(String msg) {
        Log.d(LOG_TAG, msg);
    }
}
