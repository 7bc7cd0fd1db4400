/*
 * Wraps an AppLovin MAX interstitial for the C++ game layer and tries to keep one ad cached. The
 * constructor checks the id and starts a load. A load failure starts the retry task inherited from
 * AbstractRetryableAd, whose onExecute reloads, and a successful load cancels it. After the ad is
 * closed or fails to display it reloads at once. C++ gets code 119 on display, 120 on close and
 * 122 with "2" on click.
 */
package com.fenvabex.googlemax;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameInterstitial;

import wj.utils.WJUtils;

public class LBMaxInterstitial extends AbstractRetryableAd implements IGameInterstitial ,MaxAdListener {
    private Activity mActivity;
    private MaxInterstitialAd interstitial;


    public LBMaxInterstitial(Activity _activity, String adsUnitId) {
        super();
        mActivity = _activity;
        // With an invalid id, interstitial stays null, so showing and cache checks do nothing and
        // readiness reports false.
        if (!Validator.idIsValid(adsUnitId)) {
            LBMaxUtil.maxLogDebug("Check Max_inter ID");
            return;
        }
        LBMaxUtil.maxLogDebug("Start Caching Inter. Inter ID :" + adsUnitId);
        interstitial = new MaxInterstitialAd(adsUnitId, _activity);
        interstitial.setListener(this);
        interstitial.loadAd();
    }

    /** ---------------- Implements for MaxAdListener ----- Inter Whole Life Cycle ------------------**/

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        LBMaxUtil.maxLogDebug("Interstitial Loaded.");
        cancelRetry();
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        LBMaxUtil.maxLogDebug("Interstitial Displayed.");
        WJUtils.sendMessageToCpp(119, 0, "");
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        LBMaxUtil.maxLogDebug("Interstitial Hidden.");
        WJUtils.sendMessageToCpp(120, 0, "");
        // Loads the next ad as soon as this one closes, so a later showInterstitial can find one
        // ready.
        interstitial.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        LBMaxUtil.maxLogDebug("Interstitial Clicked.");
        WJUtils.sendMessageToCpp(122, 0, "2");
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        LBMaxUtil.maxLogDebug("Interstitial Load Failed. Error Code : " + maxError.getCode() + ", Msg - " + maxError.getMessage());
        startRetry();
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        interstitial.loadAd();
    }


    /** --------- Implements for IGameInterstitial for C++, in interactive with CPP   --- START   --------------**/
    @Override
    public void showInterstitial() {
        if(interstitial == null){return;}
        if (interstitial.isReady()) {
            LBMaxUtil.maxLogDebug("Show Interstitial.");
            interstitial.showAd();
        } else {
            LBMaxUtil.maxLogDebug("Interstitial Not Ready.");
            // A show request while no ad is ready only triggers a load; nothing is shown and C++
            // gets no callback.
            interstitial.loadAd();
        }
    }

    @Override
    public void destroyInterstitial() {
        // Cancels the retry first so onExecute cannot reload an ad that is being destroyed.
        cancelRetry();
        if (interstitial!=null){
            interstitial.destroy();
        }
    }

    @Override
    public boolean isInterstitialReady() {
        return interstitial!= null && interstitial.isReady();
    }
    /** ------------  Implements for IGameInterstitial for C++, in interactive with CPP   --- END   --------------**/

    @Override
    protected void onExecute() {
        LBMaxUtil.maxLogDebug("Max_inter Ads reload..");
        // Runs only after a retry started from a load-failure callback, which is registered only
        // when interstitial was created.
        interstitial.loadAd();
    }

    @Override
    public void doCacheCheck() {
        // Forces a load only if no retry is pending or retries hit their limit and no ad is ready;
        // e.g. a running retry below its limit is left alone.
        if(!isRetryTaskRunning() || isReachMaxRetryTime()){
            if(interstitial != null && !interstitial.isReady()){
                cancelRetry();
                interstitial.loadAd();
            }
        }
    }

    @Override
    public void setCDCalculator(CDCalculator cDCalculator) {

    }
}
