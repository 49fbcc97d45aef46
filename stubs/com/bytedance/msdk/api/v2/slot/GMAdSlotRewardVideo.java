/*
 * Stand-in for the GroMore ad SDK's GMAdSlotRewardVideo: request settings kept as given; the ad
 * it is loaded with stamps its unit id on it.
 */
package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotBaiduOption;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

import java.util.Map;

public class GMAdSlotRewardVideo {
    String adUnitId;
    boolean muted;
    float volume;
    GMAdSlotGDTOption gdtOption;
    GMAdSlotBaiduOption baiduOption;
    Map<String, String> customData;
    String rewardName;
    int rewardAmount;
    String userID;
    boolean useSurfaceView;
    int orientation;
    boolean bidNotify;

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static class Builder {
        private final GMAdSlotRewardVideo s = new GMAdSlotRewardVideo();

        public Builder setMuted(boolean muted) {
            s.muted = muted;
            return this;
        }

        public Builder setVolume(float volume) {
            s.volume = volume;
            return this;
        }

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            s.gdtOption = option;
            return this;
        }

        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            s.baiduOption = option;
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

        public Builder setUserID(String userID) {
            s.userID = userID;
            return this;
        }

        public Builder setUseSurfaceView(boolean use) {
            s.useSurfaceView = use;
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

        public GMAdSlotRewardVideo build() {
            return s;
        }
    }
}
