/*
 * Interstitial contract: show, destroy, readiness, cache check, and the shared CDCalculator
 * setter.
 */
package com.fenvabex.ads;

public interface IGameInterstitial {
    void showInterstitial();

    void destroyInterstitial();

    boolean isInterstitialReady();

    void doCacheCheck();

    void setCDCalculator(CDCalculator cDCalculator);
}
