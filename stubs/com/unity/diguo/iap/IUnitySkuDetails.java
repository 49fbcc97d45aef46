/* Stand-in for the maker's billing bridge: the details of a product. */
package com.unity.diguo.iap;

public interface IUnitySkuDetails {

    long getPriceAmountMicros();

    String getPriceCurrencyCode();
}
