/* Stand-in for the maker's cross-promotion library AppConfig: game function settings come from
   assets/app_config.json shipped with the app, in place of the config server. */
package com.degoo.diguogameshow;

import android.content.Context;

import com.cocos2d.diguo.template.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class AppConfig {

    private static final String FILE_NAME = "app_config.json";

    private static JSONObject sSettings;
    private static boolean sLoaded;
    private static AppConfigListener sListener;

    public static void setListener(AppConfigListener listener) {
        sListener = listener;
    }

    /**
     * Replaces the settings read from the file; null means no settings (every default applies).
     */
    public static void setGameFunctionSettings(JSONObject settings) {
        sSettings = settings;
        sLoaded = true;
    }

    /**
     * The settings, read from the file on first use and kept; null when the file is absent or bad.
     */
    private static JSONObject settings(Context context) {
        if (!sLoaded && context != null) {
            sLoaded = true;
            try (InputStream in = context.getAssets().open(FILE_NAME)) {
                sSettings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } catch (IOException | JSONException e) {
                sSettings = null;
            }
        }
        return sSettings != null ? sSettings : new JSONObject();
    }

    static void cacheAppConfig(Context context) {
        settings(context);
        if (sListener != null) {
            sListener.onCacheAppConfig(sSettings != null);
        }
    }

    public static boolean getGameFunctionSetting(Context context, String key, boolean defaultValue) {
        return settings(context).optBoolean(key, defaultValue);
    }

    public static float getGameFunctionSetting(Context context, String key, float defaultValue) {
        return (float) settings(context).optDouble(key, defaultValue);
    }

    public static boolean getGameFunctionSettingBool(String key, boolean defaultValue) {
        return getGameFunctionSetting(Utils.getContext(), key, defaultValue);
    }

    public static float getGameFunctionSettingFloat(String key, float defaultValue) {
        return getGameFunctionSetting(Utils.getContext(), key, defaultValue);
    }

    public static String getGameFunctionSettingString(String key, String defaultValue) {
        return settings(Utils.getContext()).optString(key, defaultValue);
    }

    public static boolean getIsLocalCBInterstititial() {
        return getGameFunctionSettingBool("local_cb_interstitial_on", false);
    }

    /**
     * Seconds the horizontal banner stays shown.
     */
    public static float getHBannerShowTime() {
        return getGameFunctionSettingFloat("h_banner_show_time", 0);
    }
}
