/* Stand-in for the maker's messenger to the Unity game: each call sends one message to the game's
   messenger object, its arguments joined with commas. */
package com.engin;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

public class UnityMessenger {

    public static final String GAME_OBJECT = "UnityMessenger";

    private static void send(String method, Object... args) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, TextUtils.join(",", args));
    }

    public static void onAppQuit() {
        send("onAppQuit");
    }

    public static void onDataDidChange(String data) {
        send("onDataDidChange", data);
    }

    public static void onUnityShareResult(boolean success) {
        send("onUnityShareResult", success);
    }

    public static void onNetworkInfo(String info) {
        send("onNetworkInfo", info);
    }

    public static void videoDismiss(int result) {
        send("videoDismiss", result);
    }

    public static void onBannerShown(String adNetwork, String token) {
        send("onBannerShown", adNetwork, token);
    }

    public static void onBannerClicked(String adNetwork, String token) {
        send("onBannerClicked", adNetwork, token);
    }

    public static void onBbannerShown(String adNetwork, String token) {
        send("onBbannerShown", adNetwork, token);
    }

    public static void onBbannerClicked(String adNetwork, String token) {
        send("onBbannerClicked", adNetwork, token);
    }

    public static void onInterstitialLoaded(String adNetwork, String token) {
        send("onInterstitialLoaded", adNetwork, token);
    }

    public static void onInterstitialShown(String adNetwork, String token) {
        send("onInterstitialShown", adNetwork, token);
    }

    public static void onInterstitialClicked(String adNetwork, String token) {
        send("onInterstitialClicked", adNetwork, token);
    }

    public static void onInterstitialDismissed(String adNetwork, String token) {
        send("onInterstitialDismissed", adNetwork, token);
    }

    public static void onRewardedVideoLoaded(String adNetwork, String token) {
        send("onRewardedVideoLoaded", adNetwork, token);
    }

    public static void onRewardedVideoShown(String adNetwork, String token) {
        send("onRewardedVideoShown", adNetwork, token);
    }

    public static void onRewardedVideoClicked(String adNetwork, String token) {
        send("onRewardedVideoClicked", adNetwork, token);
    }

    public static void onRewardedVideoCompleted(String adNetwork, String token) {
        send("onRewardedVideoCompleted", adNetwork, token);
    }

    public static void onRewardedVideoDismissed(String adNetwork, String token) {
        send("onRewardedVideoDismissed", adNetwork, token);
    }

    public static void onNativeAdShown(String adNetwork, String token) {
        send("onNativeAdShown", adNetwork, token);
    }

    public static void onNativeAdClicked(String adNetwork, String token) {
        send("onNativeAdClicked", adNetwork, token);
    }

    public static void onNativeXDismissed(String token) {
        send("onNativeXDismissed", token);
    }

    public static void tapjoyContentIsReady() {
        send("tapjoyContentIsReady");
    }

    public static void addTapjoyCurrency(int amount) {
        send("addTapjoyCurrency", amount);
    }

    public static void interstitialDidShow(String token) {
        send("interstitialDidShow", token);
    }

    public static void interstitialDidClick(String token) {
        send("interstitialDidClick", token);
    }

    public static void interstitialDidClose(String token) {
        send("interstitialDidClose", token);
    }

    public static void moreDidRefresh(long contentSize, long contentCaches) {
        send("moreDidRefresh", contentSize, contentCaches);
    }

    public static void moreDidShow(String token) {
        send("moreDidShow", token);
    }

    public static void startInterstitialDidShow(String token) {
        send("startInterstitialDidShow", token);
    }

    public static void startInterstitialDidClick(String token) {
        send("startInterstitialDidClick", token);
    }

    public static void stickeeDidShow(String token) {
        send("stickeeDidShow", token);
    }

    public static void stickeeDidClick(String token) {
        send("stickeeDidClick", token);
    }

    public static void onCloudAuth(String result) {
        send("onCloudAuth", result);
    }

    public static void onCloudPullData(String result) {
        send("onCloudPullData", result);
    }

    public static void onCloudPushData(String result) {
        send("onCloudPushData", result);
    }

    public static void onCloudPullDeviceData(String result) {
        send("onCloudPullDeviceData", result);
    }

    public static void onCloudPushDeviceData(String result) {
        send("onCloudPushDeviceData", result);
    }
}
