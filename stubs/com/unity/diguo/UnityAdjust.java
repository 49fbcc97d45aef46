/* Stand-in for the maker's Unity bridge over the Adjust SDK: hands config and ad revenue to Adjust,
   keeps the last purchase revenue, and fires Adjust tracking URLs for promoted apps. */
package com.unity.diguo;

import android.content.Context;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.tinypiece.android.common.support.ADSupport;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

public class UnityAdjust {

    public static double lastIapPrice;
    public static String lastIapCurrency;
    public static String lastIapOrderId;
    public static String lastTrackUrl;
    /** The config last handed to onCreate, for tests. */
    public static AdjustConfig lastConfig;

    public static void onCreate(Context context, AdjustConfig config) {
        lastConfig = config;
        Adjust.onCreate(config);
    }

    public static void onEventAdRevenue(ADSupport.AdInfo adInfo) {
        AdjustAdRevenue revenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_SOURCE_PUBLISHER);
        revenue.setRevenue(adInfo.getRevenue(), "USD");
        revenue.setAdRevenueNetwork(adInfo.getPlatform());
        revenue.setAdRevenueUnit(adInfo.getNetworkPlacementId());
        Adjust.trackAdRevenue(revenue);
    }

    /**
     * Kept only: the app configures no Adjust purchase event token, so nothing goes to Adjust.
     */
    public static void onEventIapRevenue(double price, String currency, String orderId) {
        lastIapPrice = price;
        lastIapCurrency = currency;
        lastIapOrderId = orderId;
    }

    public static JSONObject attrToJson(AdjustAttribution attribution) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("trackerToken", attribution.trackerToken);
        json.put("trackerName", attribution.trackerName);
        json.put("network", attribution.network);
        json.put("campaign", attribution.campaign);
        json.put("adgroup", attribution.adgroup);
        json.put("creative", attribution.creative);
        json.put("clickLabel", attribution.clickLabel);
        json.put("adid", attribution.adid);
        return json;
    }

    /**
     * Fills the tracker, campaign (the package name), adgroup and creative into the template,
     * empties the device id macros, and requests the URL in the background (failures ignored).
     */
    public static void adjustTrackUrl(String template, String tracker, String packageName, String adgroup, String creative) {
        final String url = template.replace("{tracker}", encode(tracker))
                .replace("{campaign_macro}", encode(packageName))
                .replace("{adgroup}", encode(adgroup))
                .replace("{creative}", encode(creative))
                .replaceAll("\\{[a-z_]+\\}", "");
        lastTrackUrl = url;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static String encode(String value) {
        return value != null ? Uri.encode(value) : "";
    }
}
