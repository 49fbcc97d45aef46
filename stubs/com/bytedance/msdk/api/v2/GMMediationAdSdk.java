/*
 * Stand-in for the GroMore ad SDK's GMMediationAdSdk: initialize marks the config loaded and
 * fires the registered config callbacks once.
 */
package com.bytedance.msdk.api.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GMMediationAdSdk {
    private static boolean configLoaded;
    private static GMAdConfig adConfig;
    private static final List<GMSettingConfigCallback> callbacks = new ArrayList<>();

    /**
     * Unlike GroMore, which loads its config over the network, this stub fires pending callbacks
     * at once, synchronously.
     */
    public static void initialize(Context context, GMAdConfig config) {
        adConfig = config;
        configLoaded = true;
        List<GMSettingConfigCallback> pending = new ArrayList<>(callbacks);
        callbacks.clear();
        for (GMSettingConfigCallback callback : pending) {
            callback.configLoad();
        }
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        callbacks.add(callback);
    }

    public static GMAdConfig getAdConfig() {
        return adConfig;
    }
}
