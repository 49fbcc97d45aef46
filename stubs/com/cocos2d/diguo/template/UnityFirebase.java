/* Stand-in for the Firebase bridge: nothing is sent; the last ad impression is kept. */
package com.cocos2d.diguo.template;

import android.content.Context;

import com.adjust.sdk.AdjustAttribution;
import com.tinypiece.android.common.support.ADSupport;

public class UnityFirebase {

    private static final UnityFirebase sInstance = new UnityFirebase();

    private static ADSupport.AdInfo sLastAdImpression;

    public static UnityFirebase getInstance() {
        return sInstance;
    }

    public void initFirebase(Context context) {
    }

    public static void logAdImpressionEvent(ADSupport.AdInfo adInfo) {
        sLastAdImpression = adInfo;
    }

    public static ADSupport.AdInfo getLastAdImpression() {
        return sLastAdImpression;
    }

    public static void setAttribution(AdjustAttribution attribution) {
    }
}
