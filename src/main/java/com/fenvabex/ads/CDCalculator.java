/*
 * Empty interface passed to banners and interstitials through setCDCalculator.
 */
package com.fenvabex.ads;

public interface CDCalculator {
}
