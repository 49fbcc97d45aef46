/* Stand-in for the maker's Unity bridge UserPrefs: values in the SharedPreferences "UserPrefs". */
package com.unity.diguo;

import android.content.Context;
import android.content.SharedPreferences;

import com.cocos2d.diguo.template.Utils;

public class UserPrefs {

    private static SharedPreferences prefs() {
        return Utils.getContext().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolForKey(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void setBoolForKey(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getIntForKey(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void setIntForKey(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLongForKey(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static void setLongForKey(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
