/* Stand-in for the AppLovin MAX SDK: no ad network here; a load fills while the device is online, see README. */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd maxAd);

    void onAdCollapsed(MaxAd maxAd);
}
