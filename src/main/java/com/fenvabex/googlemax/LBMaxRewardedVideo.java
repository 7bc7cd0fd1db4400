/*
 * Wraps an AppLovin MAX rewarded ad for the C++ game layer. The constructor checks the id, obtains
 * the ad for that unit and starts loading. Load failures go through the inherited retry task,
 * whose onExecute reloads. After the ad is closed or fails to display it reloads at once. C++ gets
 * 54 on display, 55 when the ad ends or fails to display, 53 with argument 1 when the user earns
 * the reward and 122 with "3" on click. An optional placement id set before showing goes to
 * showAd.
 */
package com.fenvabex.googlemax;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.IGameRewardedAd;
import com.fenvabex.utils.LogUtils;

import wj.utils.WJUtils;

public class LBMaxRewardedVideo extends AbstractRetryableAd implements MaxRewardedAdListener, IGameRewardedAd {

    private Activity mActivity;
    private MaxRewardedAd rewardedVideo;
    private String placementId;

    public LBMaxRewardedVideo(Activity _activity,String adsUnitId) {
        super();
        mActivity = _activity;
        // An invalid id leaves rewardedVideo null, so show and cache checks do nothing and
        // readiness reports false.
        if (!Validator.idIsValid(adsUnitId)) {
            LBMaxUtil.maxLogDebug("Check Max_Video ID");
            return;
        }
        LBMaxUtil.maxLogDebug("Start Caching Video. Video ID :" + adsUnitId);
        rewardedVideo = MaxRewardedAd.getInstance(adsUnitId,mActivity);
        rewardedVideo.setListener(this);
        rewardedVideo.loadAd();
    }

    /** ---------------- Implements for MaxRewardedAdListener ----- Video Whole Life Cycle ------------------**/
    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {
        LBMaxUtil.maxLogDebug("Rewarded Video Started.");
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
        LBMaxUtil.maxLogDebug("Rewarded Video Completed.");
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        LBMaxUtil.maxLogDebug("Rewarded Video Reward User : " + maxReward.getAmount());
        // This is the only callback that grants the reward to the game; the amount is logged but
        // not passed on.
        WJUtils.sendMessageToCpp(53, 1, "");
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        cancelRetry();
        LBMaxUtil.maxLogDebug("Rewarded Video Loaded.");
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        LBMaxUtil.maxLogDebug("Rewarded Video Displayed");
        WJUtils.sendMessageToCpp(54, 0, "");
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        LBMaxUtil.maxLogDebug("Rewarded Video Hidden");
        WJUtils.sendMessageToCpp(55, 0, "");
        // Reloads right after closing so the next reward request can find an ad ready.
        rewardedVideo.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        LBMaxUtil.maxLogDebug("Rewarded Video Clicked.");
        WJUtils.sendMessageToCpp(122, 0, "3");
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        LBMaxUtil.maxLogDebug("Rewarded Video Load Failed. Error Code - " + maxError.getCode() + ", Msg - " + maxError.getMessage());
        startRetry();
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        LBMaxUtil.maxLogDebug("Rewarded Video Display Failed. Error Code - " + maxError.getCode());
        // Sends the same code as onAdHidden, so the game sees the ad end whether it played or
        // failed to display.
        WJUtils.sendMessageToCpp(55, 0, "");
        rewardedVideo.loadAd();
    }


    /**------------ Implements for IGameRewardAd for C++, in interactive with CPP   --- START   --------------**/
    @Override
    public void doCacheCheck() {
        // Forces a load only if no retry is pending or the retry limit is reached, and only while
        // no ad is ready.
        if(!isRetryTaskRunning() || isReachMaxRetryTime()){
            if(rewardedVideo != null && !rewardedVideo.isReady()){
                cancelRetry();
                rewardedVideo.loadAd();
            }
        }
    }

    @Override
    public void showRewardedAd() {
        if (rewardedVideo == null) {
            return;
        }
        if (rewardedVideo.isReady()) {
            LBMaxUtil.maxLogDebug("Show Rewarded Video.");
            // An empty or null placement id shows the ad without one.
            if (TextUtils.isEmpty(placementId)){
                rewardedVideo.showAd();
            }else {
                LBMaxUtil.maxLogDebug("placement id is :" + placementId);
                rewardedVideo.showAd(placementId);
            }
        } else {
            // Unlike the interstitial, a show request with no ready ad does not start a load.
            LBMaxUtil.maxLogDebug("Rewarded Video Not Ready.");
        }
    }

    @Override
    public boolean isRewardedAdReady() {
        return rewardedVideo!=null && rewardedVideo.isReady();
    }

    @Override
    public void destroyRewardedAd() {
        // Cancels the retry first so onExecute cannot reload an ad that is being destroyed.
        cancelRetry();
        if (rewardedVideo != null){
            rewardedVideo.destroy();
        }
    }
    /**------------ Implements for IGameRewardAd for C++, in interactive with CPP   --- END   --------------**/

    @Override
    protected void onExecute() {
        LogUtils.D("video reload..");
        rewardedVideo.loadAd();
    }



    /**
     * Read at show time, so it can be set or changed any time before showRewardedAd.
     */
    public void setPlacementId(String _placementId) {
        placementId = _placementId;
    }
}
