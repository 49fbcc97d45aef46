/*
 * Ad networks the layer reports; Toutiao is the only value.
 */
package com.ixnotia.admediation.type;

public enum DGAdPlatform {
    Toutiao
}
