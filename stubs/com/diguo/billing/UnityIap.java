/* Stand-in for the maker's billing library: lifecycle calls do nothing; no purchase is made, so
   the no-ads item is unpaid unless a test sets it. */
package com.diguo.billing;

public class UnityIap {

    private static UnityIap sInstance;
    private static boolean sIAPNoAD;

    public static synchronized UnityIap getInstance() {
        if (sInstance == null) {
            sInstance = new UnityIap();
        }
        return sInstance;
    }

    public static boolean isIAPNoAD() {
        return sIAPNoAD;
    }

    public static void setIAPNoAD(boolean noAD) {
        sIAPNoAD = noAD;
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }
}
