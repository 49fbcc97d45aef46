/* Stand-in for the GroMore ad SDK's GMPrivacyConfig: privacy answers the app overrides. */
package com.bytedance.msdk.api.v2;

public abstract class GMPrivacyConfig {
    public abstract GMAdConstant.ADULT_STATE getAgeGroup();

    public abstract boolean isCanUsePhoneState();
}
