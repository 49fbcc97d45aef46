/* Stand-in for the GroMore ad SDK's GMAdSlotSplash: splash request settings kept as given. */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotSplash {
    int imageAdWidth;
    int imageAdHeight;
    int timeOut;
    int splashButtonType;
    boolean splashPreLoad;
    int downloadType;
    boolean bidNotify;
    boolean splashShakeButton;

    public static class Builder {
        private final GMAdSlotSplash s = new GMAdSlotSplash();

        public Builder setImageAdSize(int width, int height) {
            s.imageAdWidth = width;
            s.imageAdHeight = height;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            s.timeOut = timeOut;
            return this;
        }

        public Builder setSplashButtonType(int type) {
            s.splashButtonType = type;
            return this;
        }

        public Builder setSplashPreLoad(boolean preLoad) {
            s.splashPreLoad = preLoad;
            return this;
        }

        public Builder setDownloadType(int type) {
            s.downloadType = type;
            return this;
        }

        public Builder setBidNotify(boolean bidNotify) {
            s.bidNotify = bidNotify;
            return this;
        }

        public Builder setSplashShakeButton(boolean shake) {
            s.splashShakeButton = shake;
            return this;
        }

        public GMAdSlotSplash build() {
            return s;
        }
    }
}
