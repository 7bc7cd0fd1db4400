/*
 * Banner contract: show with a parameter string, hide, destroy, and query readiness, display and
 * size.
 */
package com.fenvabex.ads;

public interface IGameBanner {
    void showBanner(String param);

    void hideBanner();

    void destroyBanner();

    void setCDCalculator(CDCalculator cDCalculator);

    boolean isBannerShown();

    boolean isBannerReady();

    String getBannerSize();
}
