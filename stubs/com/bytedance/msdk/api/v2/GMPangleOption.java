/* Stand-in for the GroMore ad SDK's GMPangleOption: Pangle settings kept as given. */
package com.bytedance.msdk.api.v2;

public class GMPangleOption {
    boolean isPaid;
    int titleBarTheme;
    boolean allowShowNotify;
    boolean isUseTextureView;
    String[] needClearTaskReset;
    String keywords;

    public static class Builder {
        private final GMPangleOption o = new GMPangleOption();

        public Builder setIsPaid(boolean isPaid) {
            o.isPaid = isPaid;
            return this;
        }

        public Builder setTitleBarTheme(int theme) {
            o.titleBarTheme = theme;
            return this;
        }

        public Builder setAllowShowNotify(boolean allow) {
            o.allowShowNotify = allow;
            return this;
        }

        public Builder setIsUseTextureView(boolean use) {
            o.isUseTextureView = use;
            return this;
        }

        public Builder setNeedClearTaskReset(String... activities) {
            o.needClearTaskReset = activities;
            return this;
        }

        public Builder setKeywords(String keywords) {
            o.keywords = keywords;
            return this;
        }

        public GMPangleOption build() {
            return o;
        }
    }
}
