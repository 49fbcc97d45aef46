/* Stand-in for the maker's billing bridge: a purchase. */
package com.unity.diguo.iap;

public interface IUnityPurchase {

    String getOrderId();
}
