/* Stand-in for the GroMore ad SDK's GMAdSlotBaiduOption: Baidu settings (none used here). */
package com.bytedance.msdk.api.v2.slot.paltform;

public class GMAdSlotBaiduOption {
    public static class Builder {
        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
