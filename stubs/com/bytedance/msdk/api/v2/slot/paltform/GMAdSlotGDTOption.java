/* Stand-in for the GroMore ad SDK's GMAdSlotGDTOption: GDT settings kept as given. */
package com.bytedance.msdk.api.v2.slot.paltform;

import android.widget.FrameLayout;

public class GMAdSlotGDTOption {
    FrameLayout.LayoutParams nativeAdLogoParams;

    public static class Builder {
        private final GMAdSlotGDTOption o = new GMAdSlotGDTOption();

        public Builder setNativeAdLogoParams(FrameLayout.LayoutParams params) {
            o.nativeAdLogoParams = params;
            return this;
        }

        public GMAdSlotGDTOption build() {
            return o;
        }
    }
}
