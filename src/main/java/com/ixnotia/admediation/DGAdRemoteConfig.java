package com.ixnotia.admediation;

/**
 * Remote settings of the ad layer, read through the listener the app sets.
 */
public class DGAdRemoteConfig {

    public interface Listener {
        boolean getBoolForKey(String key, boolean defaultValue);

        int getIntForKey(String key, int defaultValue);

        double getDoubleForKey(String key, double defaultValue);

        String getStringForKey(String key, String defaultValue);
    }

    private static DGAdRemoteConfig sInstance;

    private Listener mListener;

    public static synchronized DGAdRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new DGAdRemoteConfig();
        }
        return sInstance;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Parses the setting's text, "10,20,30" or "[10,20,30]". An empty text gives an empty array;
     * no listener, no value or a bad number gives the default.
     */
    public float[] getFloatArrayForKey(String key, float[] defaultValue) {
        if (mListener == null) {
            return defaultValue;
        }
        String value = mListener.getStringForKey(key, null);
        if (value == null) {
            return defaultValue;
        }
        value = value.trim();
        if (value.startsWith("[") && value.endsWith("]")) {
            value = value.substring(1, value.length() - 1).trim();
        }
        if (value.isEmpty()) {
            return new float[0];
        }
        String[] parts = value.split(",");
        float[] result = new float[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                result[i] = Float.parseFloat(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        return result;
    }
}
