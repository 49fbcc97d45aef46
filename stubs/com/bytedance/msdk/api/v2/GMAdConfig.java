/* Stand-in for the GroMore ad SDK's GMAdConfig: SDK init settings kept as given. */
package com.bytedance.msdk.api.v2;

public class GMAdConfig {
    String appId;
    String appName;
    boolean debug;
    String publisherDid;
    boolean openAdnTest;
    GMPangleOption pangleOption;
    GMPrivacyConfig privacyConfig;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public static class Builder {
        private final GMAdConfig c = new GMAdConfig();

        public Builder setAppId(String appId) {
            c.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            c.appName = appName;
            return this;
        }

        public Builder setDebug(boolean debug) {
            c.debug = debug;
            return this;
        }

        public Builder setPublisherDid(String did) {
            c.publisherDid = did;
            return this;
        }

        public Builder setOpenAdnTest(boolean open) {
            c.openAdnTest = open;
            return this;
        }

        public Builder setPangleOption(GMPangleOption option) {
            c.pangleOption = option;
            return this;
        }

        public Builder setPrivacyConfig(GMPrivacyConfig config) {
            c.privacyConfig = config;
            return this;
        }

        public GMAdConfig build() {
            return c;
        }
    }
}
