/* Stand-in for the Xiaomi ad SDK's IMediationConfigInitListener: SDK init result. */
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int errorCode);
}
