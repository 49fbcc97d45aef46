package com.ixnotia.admediation;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The ad config shipped with the app in assets/ad_config.json: app keys, the splash_0 node and a
 * node per placement. The file is local, so async() reads it at once.
 */
public class DGAdConfig {

    private static final String FILE_NAME = "ad_config.json";

    private static DGAdConfig sInstance;

    private JSONObject mMaxConfig;

    public static synchronized DGAdConfig getInstance() {
        if (sInstance == null) {
            sInstance = new DGAdConfig();
        }
        return sInstance;
    }

    public void async(Activity activity) {
        try (InputStream in = activity.getAssets().open(FILE_NAME)) {
            mMaxConfig = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException | JSONException e) {
            mMaxConfig = null;
        }
    }

    /**
     * The config read by the last async(), or null when the file is absent or unreadable.
     */
    public JSONObject getMaxConfig() {
        return mMaxConfig;
    }
}
