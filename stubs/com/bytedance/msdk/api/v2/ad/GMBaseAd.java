/*
 * Stand-in for the GroMore ad SDK's GMBaseAd: keeps the unit id, the eCPM info and network
 * placement id a test may set (null by default).
 */
package com.bytedance.msdk.api.v2.ad;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;

import java.util.ArrayList;
import java.util.List;

public class GMBaseAd {
    /** Every ad that was asked to load, oldest first, so a test can reach its kept callbacks. */
    public static final List<GMBaseAd> loaded = new ArrayList<>();

    private final String adUnitId;
    private GMAdEcpmInfo showEcpm;
    private String adNetworkRitId;

    protected GMBaseAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Records this load and posts r to the main looper with the stand-in's no-fill error. */
    protected void postNoFill(final NoFill r) {
        loaded.add(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                r.onNoFill(new AdError(20005, "no fill"));
            }
        });
    }

    protected interface NoFill {
        void onNoFill(AdError error);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }

    public void setShowEcpm(GMAdEcpmInfo showEcpm) {
        this.showEcpm = showEcpm;
    }

    public String getAdNetworkRitId() {
        return adNetworkRitId;
    }

    public void setAdNetworkRitId(String adNetworkRitId) {
        this.adNetworkRitId = adNetworkRitId;
    }

    public void destroy() {
    }
}
