/* Stand-in for the AppLovin MAX SDK: no ad network here; a load fills while the device is online, see README. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

/** A view that an ad fills once loaded; a tap on it is a click on the ad. */
public class MaxAdView extends View {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, context);
    }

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
            }
        });
    }

    /** Each load fills once: there is no refresh cycle to start or stop. */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void destroy() {
        destroyed = true;
    }
}
