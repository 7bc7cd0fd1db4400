/*
 * Wraps an AppLovin MAX banner view for the C++ game layer. The constructor checks the unit id,
 * sizes the view to the adaptive banner height and starts loading. showBanner wraps the view in a
 * RelativeLayout container on the shared SDK view frame, aligned to the top or bottom. Three flags
 * coordinate the lifecycle: bannerLoaded is set by the load callbacks, bannerVisible by the show
 * and hide requests, and bannerDisplayed once both held together. After removeBanner, showBanner
 * returns early because the view reference is gone.
 */
package com.fenvabex.googlemax;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameBanner;
import com.fenvabex.utils.AdsUtils;
import com.fenvabex.utils.LogUtils;

import wj.utils.WJUtils;

public class LBMaxBanner  extends AbstractRetryableAd
        implements MaxAdViewAdListener,IGameBanner {
	private Activity mActivity;

	private MaxAdView bannerView;
    /**
     * True from a successful load until a load failure; showBanner reads it to decide whether the
     * container starts visible or invisible.
     */
    private boolean bannerLoaded = false;
    /**
     * Set only when the container was made visible while an ad was loaded; cleared on load
     * failure.
     */
    private boolean bannerDisplayed = false;
    /**
     * The game's request state: showBanner sets it and hideBanner clears it, and the load
     * callbacks check it before touching the container, which exists whenever this is true.
     */
    private boolean bannerVisible = false;

	private RelativeLayout bannerViewContainer = null;
    /**
     * Values the C++ side sends in the third comma-separated field of showBanner's parameter;
     * showBanner maps them to RelativeLayout alignment rules.
     */
    private static final int AD_POS_Y_TOP		= -1;
    private static final int AD_POS_Y_BOTTOM	= -2;

	private final int bannerBgColor = Color.WHITE;
    /**
     * Pixel height of the adaptive banner, computed once here and reused as the container's height
     * in every showBanner call.
     */
    int bannerHeight;

	public LBMaxBanner(Activity _activity, String adsUnitId){
		mActivity = _activity;
		// With an invalid id bannerView stays null, so showBanner and hideBanner return
		// immediately and no SDK object is ever created.
		if(!Validator.idIsValid(adsUnitId)){
            LBMaxUtil.maxLogDebug("Check MAX_Banner ID");
			return;
		}
        LBMaxUtil.maxLogDebug("Start Caching Banner. Banner ID :" + adsUnitId);
        bannerView = new MaxAdView(adsUnitId, mActivity);
        bannerView.setListener(this);
        AppLovinSdkUtils.Size adaptiveSize = MaxAdFormat.BANNER.getAdaptiveSize(mActivity);
        // The SDK gives the adaptive size in dp and dpToPx converts it to pixels, e.g. 50 dp on a
        // density-2 screen gives about 100 px.
        bannerHeight = AppLovinSdkUtils.dpToPx(mActivity, adaptiveSize.getHeight());
        LogUtils.D("banner height is : "+bannerHeight);
        bannerView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, bannerHeight));
        // Asks the SDK for an adaptive banner, matching the adaptive height already used for the
        // layout params.
        bannerView.setExtraParameter("adaptive_banner", "true");
        bannerView.setBackgroundColor(Color.WHITE);

        // Loading starts at construction so an ad may already be ready by the first showBanner
        // call.
        bannerView.loadAd();
	}

    /** ---------------- Implements for MaxAdViewAdListener ----- Banner Whole Life Cycle ------------------**/

    @Override
    public void onAdExpanded(MaxAd maxAd) {
        LBMaxUtil.maxLogDebug("Banner Expanded.");
    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {
        LBMaxUtil.maxLogDebug("Banner Collapsed.");
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        LBMaxUtil.maxLogDebug("Banner Loaded.");
        bannerLoaded = true;
        // showBanner can run before the load finishes. In that case the container was left
        // invisible, so it is shown here.
        if(bannerVisible){
            bannerViewContainer.setVisibility(View.VISIBLE);
            bannerView.startAutoRefresh();
            bannerDisplayed = true;
            bannerViewContainer.requestLayout();
        }
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        LBMaxUtil.maxLogDebug("Banner Displayed.");
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        LBMaxUtil.maxLogDebug("Banner Hidden.");
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        LBMaxUtil.maxLogDebug("Banner Clicked.");
        // Every ad type reports a click with code 122, and the string tells them apart: "1" here,
        // "2" interstitial, "6" MREC, "3" rewarded.
        WJUtils.sendMessageToCpp(122, 0, "1");
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        LBMaxUtil.maxLogDebug("Banner Load Failed. Error Code - " + maxError.getCode() + ", Msg -"  +maxError.getMessage());
        bannerLoaded = false;
        bannerDisplayed = false;
        // Only a banner the game asked to show is hidden; the flags are reset either way, so the
        // next successful load can show it again.
        if(bannerVisible){
            bannerViewContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        LBMaxUtil.maxLogDebug("Banner Display Failed. Error Code - " + maxError.getCode());
    }

    /** --------- Implements for IGameBanner for C++, in interactive with CPP   --- START   --------------**/
    @Override
    public void showBanner(String param) {
        if(bannerView == null){
            return;
        }

        LBMaxUtil.maxLogDebug("Show Banner.");
        String[] paramArray = param.split(",");
        // Only the third field is read, e.g. "0,0,-2" maps to ALIGN_PARENT_BOTTOM; other integers
        // go to addRule unchanged, and fewer than three fields or a non-integer throws.
        int align_rule = Integer.parseInt(paramArray[2]);
        if (align_rule==AD_POS_Y_TOP) { // top
            align_rule = RelativeLayout.ALIGN_PARENT_TOP;
        }else if (align_rule==AD_POS_Y_BOTTOM) { // bottom
            align_rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        }
        bannerVisible = true;

        // The container is created on the first show and reused, holding the banner as its only
        // child.
        if(bannerViewContainer == null){
            LBMaxUtil.maxLogDebug("Create Banner View Container");
            bannerViewContainer = new RelativeLayout(mActivity);
            bannerViewContainer.setBackgroundColor(bannerBgColor);
            RelativeLayout.LayoutParams childParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerViewContainer.addView(bannerView,childParam);
        }

        // Attaches the container only when it has no parent, because adding a view that already
        // has a parent throws.
        if(bannerViewContainer.getParent() == null){
            AdsUtils.getSDKViewFrame().addView(bannerViewContainer);
        }

        // Params are rebuilt on every call, so each show can switch between top and bottom
        // alignment.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                bannerHeight);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(align_rule);
        bannerViewContainer.setLayoutParams(params);
        // Auto-refresh runs while the banner is meant to be shown; when no ad is loaded yet, the
        // refresh cycle loads it again.
        if(bannerLoaded){
            bannerViewContainer.setVisibility(View.VISIBLE);
            bannerDisplayed = true;
        }else{
            bannerViewContainer.setVisibility(View.INVISIBLE);
        }
        bannerView.startAutoRefresh();
    }

    @Override
    public void hideBanner() {
        // Hiding before the first show does nothing, since there is no container yet.
        if(bannerView == null || bannerViewContainer == null){
            return;
        }
        LBMaxUtil.maxLogDebug("Hide Banner");
        bannerVisible = false;
        bannerViewContainer.setVisibility(View.INVISIBLE);
        bannerView.stopAutoRefresh();
    }

	public void removeBanner(){
        LBMaxUtil.maxLogDebug("Remove Banner");
        if(bannerViewContainer != null){
            // hideBanner clears bannerVisible first, so isBannerShown turns false and later load
            // callbacks skip the container.
            hideBanner();
			AdsUtils.getSDKViewFrame().removeView(bannerViewContainer);
            if(bannerView != null){
                bannerView.destroy();
            }
            // With both references null, later showBanner calls return early; a new instance is
            // needed to show a banner again.
            bannerView = null;
		    bannerViewContainer = null;
		}
	}

    @Override
    public void destroyBanner() {
        if(bannerView != null){
            // Unlike removeBanner, this leaves the container attached and keeps both references.
            bannerView.destroy();
        }
    }

    @Override
    public void setCDCalculator(CDCalculator cDCalculator) {

    }

    @Override
    public boolean isBannerShown() {
        // Reflects the game's request, not whether an ad has loaded.
        return (bannerViewContainer != null) && bannerVisible;
    }

    public boolean isBannerDisPlayed() {
        // Requires both the flag and the container's actual visibility, so a hidden banner that
        // was displayed earlier reports false.
        return bannerDisplayed && (bannerViewContainer.getVisibility() == View.VISIBLE);
    }

    @Override
    public boolean isBannerReady() {
        return bannerLoaded;
    }
    
    @Override
    public String getBannerSize() {
        Point point = getScreenSize();
        int width = point.x;
        // Uses the container's laid-out height, which is 0 until layout has run; the result looks
        // like "{1080,150}".
        int height = bannerViewContainer.getHeight();
        LBMaxUtil.maxLogDebug("getBannerSize Height is :" + height);
        return "{" + width + "," + height + "}";
    }
    /** ------------  Implements for IGameBanner for C++, in interactive with CPP   --- END   --------------**/

    private boolean isTabletDevice(){
        return (mActivity.getApplicationContext().getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private Point getScreenSize() {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        int x = display.getWidth();
        int y = display.getHeight();
        String deviceName = getDeviceModel();
        // The height adjustment applies only to one model name and two exact heights;
        // getBannerSize reads only x, so it does not change that method's result.
        if ("Kindle Fire".equals(deviceName)) {
            if (y == 600) {
                y = 580;
            }else if (y ==1024) {
                y = 1004;
            }
        }
        return new Point(x, y);
    }

    private String getDeviceModel() {
        return Build.MODEL;
    }

}
