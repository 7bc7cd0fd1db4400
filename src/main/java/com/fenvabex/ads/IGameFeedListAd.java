/*
 * Feed-list ad contract: show with a parameter string, hide, destroy.
 */
package com.fenvabex.ads;

public interface IGameFeedListAd {
    void showFeedListAd(String param);

    void hideFeedListAd();

    void destroyFeedListAd();
}
