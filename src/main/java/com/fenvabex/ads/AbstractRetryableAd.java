package com.fenvabex.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the ad wrappers. A failed load calls startRetry, which runs onExecute on the main looper
 * after a delay; one try is pending at a time, and no more are scheduled once the maximum is reached.
 */
public abstract class AbstractRetryableAd {
    public static final long RETRY_DELAY_MILLIS = 10 * 1000;
    public static final int MAX_RETRY_TIME = 5;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mRetryTime = 0;
    private boolean mRetryTaskRunning = false;

    private final Runnable mRetryTask = new Runnable() {
        @Override
        public void run() {
            // Cleared before onExecute, so a load that fails inside it can schedule the next try.
            mRetryTaskRunning = false;
            onExecute();
        }
    };

    public AbstractRetryableAd() {
    }

    /**
     * Each call that passes the checks counts one try, so with MAX_RETRY_TIME 5 and a 10 s delay
     * at most five reloads run, about 50 s in all.
     */
    public void startRetry() {
        if (mRetryTaskRunning || isReachMaxRetryTime()) {
            return;
        }
        mRetryTime++;
        mRetryTaskRunning = true;
        mHandler.postDelayed(mRetryTask, RETRY_DELAY_MILLIS);
    }

    public void cancelRetry() {
        mHandler.removeCallbacks(mRetryTask);
        mRetryTaskRunning = false;
        // Resetting the count gives a later failure the full five tries again.
        mRetryTime = 0;
    }

    public boolean isRetryTaskRunning() {
        return mRetryTaskRunning;
    }

    public boolean isReachMaxRetryTime() {
        return mRetryTime >= MAX_RETRY_TIME;
    }

    protected void onExecute() {
    }
}
