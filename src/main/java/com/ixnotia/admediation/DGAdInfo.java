package com.ixnotia.admediation;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.admediation.type.DGAdType;

/**
 * What the mediation layer knows of one ad when it reports an event: its kind, network, eCPM and
 * the network's own placement id, read through Supports.
 */
public class DGAdInfo {
    public final DGAdType type;
    public final DGAdPlatform platform;
    public final double ecpm;
    public final String networkPlacementId;
    public final String unitId;

    private DGAdInfo(DGAdType type, DGAdPlatform platform, double ecpm, String networkPlacementId, String unitId) {
        this.type = type;
        this.platform = platform;
        this.ecpm = ecpm;
        this.networkPlacementId = networkPlacementId;
        this.unitId = unitId;
    }

    public static DGAdInfo build(GMBaseAd ad, String unitId) {
        return new DGAdInfo(Supports.getAdType(ad), Supports.getAdPlatform(ad), Supports.getEcpm(ad),
                Supports.getSdkPlacementId(ad), unitId);
    }
}
