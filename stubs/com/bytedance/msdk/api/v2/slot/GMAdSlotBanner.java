/* Stand-in for the GroMore ad SDK's GMAdSlotBanner: banner request settings kept as given. */
package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

public class GMAdSlotBanner {
    int bannerSize;
    int imageAdWidth;
    int imageAdHeight;
    boolean allowShowCloseBtn;
    GMAdSlotGDTOption gdtOption;
    boolean muted;
    boolean bidNotify;

    public static class Builder {
        private final GMAdSlotBanner s = new GMAdSlotBanner();

        public Builder setBannerSize(int bannerSize) {
            s.bannerSize = bannerSize;
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            s.imageAdWidth = width;
            s.imageAdHeight = height;
            return this;
        }

        public Builder setAllowShowCloseBtn(boolean allow) {
            s.allowShowCloseBtn = allow;
            return this;
        }

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            s.gdtOption = option;
            return this;
        }

        public Builder setMuted(boolean muted) {
            s.muted = muted;
            return this;
        }

        public Builder setBidNotify(boolean bidNotify) {
            s.bidNotify = bidNotify;
            return this;
        }

        public GMAdSlotBanner build() {
            return s;
        }
    }
}
