/* Stand-in for the GroMore ad SDK's GMAdEcpmInfo: the eCPM and network name of a shown ad. */
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {
    private final String preEcpm;
    private final String adNetworkPlatformName;

    public GMAdEcpmInfo(String preEcpm, String adNetworkPlatformName) {
        this.preEcpm = preEcpm;
        this.adNetworkPlatformName = adNetworkPlatformName;
    }

    public String getPreEcpm() {
        return preEcpm;
    }

    public String getAdNetworkPlatformName() {
        return adNetworkPlatformName;
    }
}
