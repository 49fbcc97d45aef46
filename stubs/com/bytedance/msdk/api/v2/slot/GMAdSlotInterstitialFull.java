/* Stand-in for the GroMore ad SDK's GMAdSlotInterstitialFull: request settings kept as given. */
package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotBaiduOption;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

import java.util.Map;

public class GMAdSlotInterstitialFull {
    GMAdSlotBaiduOption baiduOption;
    GMAdSlotGDTOption gdtOption;
    int imageAdWidth;
    int imageAdHeight;
    float volume;
    String userID;
    Map<String, String> customData;
    String rewardName;
    int rewardAmount;
    int orientation;
    boolean bidNotify;

    public static class Builder {
        private final GMAdSlotInterstitialFull s = new GMAdSlotInterstitialFull();

        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            s.baiduOption = option;
            return this;
        }

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            s.gdtOption = option;
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            s.imageAdWidth = width;
            s.imageAdHeight = height;
            return this;
        }

        public Builder setVolume(float volume) {
            s.volume = volume;
            return this;
        }

        public Builder setUserID(String userID) {
            s.userID = userID;
            return this;
        }

        public Builder setCustomData(Map<String, String> customData) {
            s.customData = customData;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            s.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            s.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setOrientation(int orientation) {
            s.orientation = orientation;
            return this;
        }

        public Builder setBidNotify(boolean bidNotify) {
            s.bidNotify = bidNotify;
            return this;
        }

        public GMAdSlotInterstitialFull build() {
            return s;
        }
    }
}
