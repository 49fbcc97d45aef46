/* Stand-in for the maker's ad tracking: keeps the last shown ad and the call counts. */
package com.diguo.sdk;

import android.content.Context;

import com.tinypiece.android.common.support.ADSupport;

public class TrackingUtils {

    private static TrackingUtils sInstance;

    private Context mContext;
    private ADSupport.AdInfo mLastShown;
    private int mShowCount;
    private int mClickCount;

    public static synchronized TrackingUtils getInstance() {
        if (sInstance == null) {
            sInstance = new TrackingUtils();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void setAdShow(ADSupport.AdInfo adInfo) {
        mLastShown = adInfo;
        mShowCount++;
    }

    public void setAdClick(ADSupport.AdInfo adInfo) {
        mClickCount++;
    }

    public static void exitApp() {
    }

    public Context getContext() {
        return mContext;
    }

    public ADSupport.AdInfo getLastShown() {
        return mLastShown;
    }

    public int getShowCount() {
        return mShowCount;
    }

    public int getClickCount() {
        return mClickCount;
    }
}
