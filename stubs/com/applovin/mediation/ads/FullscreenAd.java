/* Stand-in for the AppLovin MAX SDK: no ad network here; a load fills while the device is online, see README. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/** What the interstitial and the rewarded ad share: callbacks reach the listener on the main looper. */
abstract class FullscreenAd {
    static final MaxAd AD = new MaxAd() {
    };
    private static final int NO_NETWORK = -1009;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Context context;
    private MaxAdListener listener;
    private boolean ready;
    private boolean destroyed;

    FullscreenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    /** A load fills while the device has a connected network, and fails without one. */
    static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    static void answerLoad(boolean filled, String adUnitId, MaxAdListener listener) {
        if (filled) {
            listener.onAdLoaded(AD);
        } else {
            listener.onAdLoadFailed(adUnitId, new MaxError(NO_NETWORK, "No network"));
        }
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            if (destroyed) {
                return;
            }
            ready = isOnline(context);
            answerLoad(ready, adUnitId, listener);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Plays a ready ad through: displayed, what the format adds, then hidden. It is used up. */
    void play() {
        if (!ready) {
            return;
        }
        ready = false;
        // Displayed and hidden fire back to back; with MAX, hidden comes only once the user closes
        // the ad.
        mainHandler.post(() -> {
            listener.onAdDisplayed(AD);
            onPlaying();
            listener.onAdHidden(AD);
        });
    }

    void onPlaying() {
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
