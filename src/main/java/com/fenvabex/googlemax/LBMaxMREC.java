/*
 * Manages a 300×250 dp AppLovin MAX MREC view that the C++ layer places as an in-feed ad. The
 * constructor adds the view to the shared SDK view frame at once, hidden and with auto-refresh
 * stopped, then loads one ad. showFeedListAd centres it horizontally and puts its vertical centre
 * at a given fraction of the real screen height, then starts refresh. hideFeedListAd makes it GONE
 * and stops refresh. Load and display failures start the inherited retry task, whose onExecute
 * reloads, and destroyFeedListAd removes and nulls the view.
 */
package com.fenvabex.googlemax;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.IGameFeedListAd;
import com.fenvabex.utils.AdsUtils;

import wj.utils.WJUtils;

public class LBMaxMREC extends AbstractRetryableAd implements IGameFeedListAd, MaxAdViewAdListener {
    private Activity mActivity;

    private MaxAdView mrecView;


    public LBMaxMREC(Activity _activity, String adsUnitId) {
        super();
        mActivity = _activity;
        // An invalid id leaves mrecView null, so show and hide return early and nothing is added
        // to the view frame.
        if(!Validator.idIsValid(adsUnitId)){
            LBMaxUtil.maxLogDebug("Check Max_MREC ID");
            return;
        }
        LBMaxUtil.maxLogDebug("Start Caching MREC. MREC ID :" + adsUnitId);
        mrecView = new MaxAdView(adsUnitId, MaxAdFormat.MREC, mActivity);
        mrecView.setListener(this);
        int width = dip2px(mActivity, 300);
        int height = dip2px(mActivity, 250);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

        // Adding with RelativeLayout params here is what lets showFeedListAd cast getLayoutParams
        // to RelativeLayout.LayoutParams.
        AdsUtils.getSDKViewFrame().addView(mrecView, layoutParams);
        mrecView.setVisibility(View.GONE);
        // Stopped while hidden so the ad is not refreshed off-screen; showFeedListAd restarts it.
        mrecView.stopAutoRefresh();
        mrecView.loadAd();
    }

    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 300 dp at density 2.625 is 787.5, plus 0.5 gives 788.
        return (int) ((dpValue * scale) + 0.5f);
    }

    /** ---------------- Implements for MaxAdViewAdListener ----- MREC Whole Life Cycle ------------------**/

    @Override
    public void onAdExpanded(MaxAd maxAd) {
        LBMaxUtil.maxLogDebug("MREC Ad Expaneded.");
    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {
        LBMaxUtil.maxLogDebug("MREC Ad Collapsed.");
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        LBMaxUtil.maxLogDebug("MREC Ad Loaded.");
        cancelRetry();
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        LBMaxUtil.maxLogDebug("MREC Ad Displayed.");
       
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        LBMaxUtil.maxLogDebug("MREC  Ad Hidden.");

    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        LBMaxUtil.maxLogDebug("MREC Ad Clicked.");
        WJUtils.sendMessageToCpp(122, 0, "6");
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        LBMaxUtil.maxLogDebug("MREC Ad Load Failed. Error Code : " + maxError.getCode());
        startRetry();
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        LBMaxUtil.maxLogDebug("MREC Ad Display Failed.");
        startRetry();
    }


    /**------------ Implements for IGameFeedListAd for C++, in interactive with CPP   -------- START   --------------**/
    @Override
    public void showFeedListAd(String param) {
        if(mrecView == null){
            return;
        }
        LBMaxUtil.maxLogDebug("Show MREC Ad with Param : "+param);
        // The parameter is split on the literal "|||", e.g. "0.5|||0.3"; the second value is a
        // fraction of screen height from the top.
        String[] paramArray = param.split("\\|\\|\\|");
        // the horizontal anchor is parsed, but the ad is always centred horizontally
        Float.parseFloat(paramArray[0]);
        float anchorPointY = Float.parseFloat(paramArray[1]);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Real metrics include the system bars and exist from API 17 (after JELLY_BEAN); older
        // versions fall back to app-area metrics.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        } else {
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }

        int width = dip2px(mActivity, 300);
        int height = dip2px(mActivity, 250);

        int centerX = (int) ((displayMetrics.widthPixels)*0.5-width/2);
        // Margins place the top-left corner; e.g. on 1080×1920 at density 2.625 the view is
        // 788×656, so centerX = 540 − 394 = 146 and centerY = 1920×0.3 − 328 = 248.
        int centerY = (int)((displayMetrics.heightPixels)*anchorPointY-height/2);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mrecView.getLayoutParams();
        layoutParams.setMargins(centerX, centerY, 0, 0);
        layoutParams.width = width;
        layoutParams.height = height;
        mrecView.setLayoutParams(layoutParams);
        mrecView.setVisibility(View.VISIBLE);
        mrecView.startAutoRefresh();
        mrecView.requestLayout();
    }

    @Override
    public void hideFeedListAd() {
        if(mrecView !=null) {
            mrecView.setVisibility(View.GONE);
            mrecView.stopAutoRefresh();
        }
    }

    @Override
    public void destroyFeedListAd() {
        // Cancels the retry before nulling the view, since onExecute dereferences mrecView.
        cancelRetry();
        if(mrecView !=null) {
            // Destroys the SDK view, detaches it from the frame and nulls it, so later show and
            // hide calls do nothing.
            mrecView.destroy();
            AdsUtils.getSDKViewFrame().removeView(mrecView);
            mrecView = null;
        }

    }


     /** ------------  Implements for IGameFeedListAd for C++, in interactive with CPP   --- END   --------------**/

    @Override
    protected void onExecute() {
        LBMaxUtil.maxLogDebug("Max_MREC Ads reload..");
        mrecView.loadAd();
    }

}
