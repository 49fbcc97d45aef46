/* Stand-in for the Xiaomi ad SDK's MIMOAdSdkConfig: init settings kept as given. */
package com.xiaomi.ad.mediation.mimonew;

public class MIMOAdSdkConfig {
    boolean debug;
    boolean staging;

    public static class Builder {
        private final MIMOAdSdkConfig c = new MIMOAdSdkConfig();

        public Builder setDebug(boolean debug) {
            c.debug = debug;
            return this;
        }

        public Builder setStaging(boolean staging) {
            c.staging = staging;
            return this;
        }

        public MIMOAdSdkConfig build() {
            return c;
        }
    }
}
