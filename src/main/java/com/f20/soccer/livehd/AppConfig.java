package com.f20.soccer.livehd;

import com.f20.soccer.livehd.utilits.HridoySP;

/**
 * Settings the splash stored in HridoySP from the server's answer, read once when AppConfig is
 * first used (the splash stores them before that), plus the app's own values.
 */
public class AppConfig {
    public static String adsNetwork = HridoySP.getString("adsNetwork", "");
    public static String admobAppId = HridoySP.getString("admob_app_id", "");
    public static String admobBannerId = HridoySP.getString("admobBanner", "");
    public static String admobInterstitialId = HridoySP.getString("admobInterstital", "");
    public static String fanInterstitialId = HridoySP.getString("fanInterstital", "");
    public static String fbBannerId = HridoySP.getString("fanBanner", "");
    public static String appnextPlacementId = HridoySP.getString("appNext", "");
    public static String redirectLink = HridoySP.getString("update_link", "");
    public static int showAdMenu = toInt(HridoySP.getString("inAppSub", ""));
    public static int updateStatus = toInt(HridoySP.getString("app_update", ""));
    // 1: the app has moved to the app behind redirectLink
    public static int installPrompt = toInt(HridoySP.getString("newapp", ""));

    public static String appLink = "market://details?id=com.f20.soccer.livehd";
    public static String appShareUrl = "https://play.google.com/store/apps/details?id=com.f20.soccer.livehd";
    // set by the detail screen from the server's token
    public static String token = "";

    private static int toInt(String value) {
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }
}
