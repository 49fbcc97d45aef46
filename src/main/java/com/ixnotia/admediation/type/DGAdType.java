/*
 * Kinds of ad. Supports.getAdType maps a null ad to Unknown.
 */
package com.ixnotia.admediation.type;

public enum DGAdType {
    Interstitial,
    RewardedVideo,
    Banner,
    Unknown
}
