/*
 * Rewarded ad contract: cache check, show, readiness query and destroy.
 */
package com.fenvabex.ads;

public interface IGameRewardedAd {
    void doCacheCheck();

    void showRewardedAd();

    boolean isRewardedAdReady();

    void destroyRewardedAd();
}
