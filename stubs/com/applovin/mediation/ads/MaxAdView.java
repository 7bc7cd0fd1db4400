/* Stand-in for the AppLovin MAX SDK: no ad network here; a load fills while the device is online, see README. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

/**
 * A view that an ad fills once loaded; a tap on it is a click on the ad. While auto-refresh is on (as it is at
 * first), each load is followed by another one a refresh interval later, whether it filled or failed.
 */
public class MaxAdView extends View {
    private static final long REFRESH_MILLIS = 30 * 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Runnable refresh = this::loadAd;
    private MaxAdViewAdListener listener;
    private boolean autoRefresh = true;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, context);
    }

    /**
     * The format is ignored, so an MREC view loads like a banner; MAX loads ads of the given
     * format.
     */
    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(FullscreenAd.AD);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /** No network takes the parameters. */
    public void setExtraParameter(String key, String value) {
    }

    public void loadAd() {
        mainHandler.post(() -> {
            if (!destroyed) {
                FullscreenAd.answerLoad(FullscreenAd.isOnline(getContext()), adUnitId, listener);
                scheduleRefresh();
            }
        });
    }

    private void scheduleRefresh() {
        mainHandler.removeCallbacks(refresh);
        if (autoRefresh && !destroyed) {
            mainHandler.postDelayed(refresh, REFRESH_MILLIS);
        }
    }

    public void startAutoRefresh() {
        if (!autoRefresh) {
            autoRefresh = true;
            scheduleRefresh();
        }
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        mainHandler.removeCallbacks(refresh);
    }

    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacks(refresh);
    }
}
