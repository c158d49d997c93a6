/*
 * Holds one settings answer decoded by Gson. With no annotations, Gson matches each private field
 * to the JSON key of the same name, and any key missing from the answer leaves its field null.
 * There are only getters, so nothing changes an instance once it is decoded. The getter names
 * follow the fields unevenly, for example gettoken, getaupdate_note and getApi_Url, so callers
 * must use each name exactly as written.
 */
package com.f20.soccer.livehd.models;

/**
 * The server's settings answer; getToken, getFIx and getPoint answer in this shape too.
 */
public class Setting {

    private String token;
    private String fix;
    private String adsNetwork;
    private String interstital_ad;
    private String interstital_ad_click;
    private String admobBanner;
    private String admobInterstital;
    private String admob_app_id;
    private String app_update;
    private String app_version_code;
    private String update_note;
    private String update_link;
    private String live;
    private String newapp;
    private String newappimage;
    private String fanInterstital;
    private String fanBanner;
    private String fanNative;
    private String appNext;
    private String appType;
    private String inAppSub;
    private String apkVersion;
    private String package_name;
    private String app_name;
    private String vp;
    private String api_url;
    private String intro;

    public String gettoken() {
        return token;
    }

    public String getFix() {
        return fix;
    }

    public String getadsNetwork() {
        return adsNetwork;
    }

    public String getinterstital_ad() {
        return interstital_ad;
    }

    public String getinterstital_ad_click() {
        return interstital_ad_click;
    }

    public String getadmobBanner() {
        return admobBanner;
    }

    public String getadmobInterstital() {
        return admobInterstital;
    }

    public String getadmob_app_id() {
        return admob_app_id;
    }

    public String getapp_update() {
        return app_update;
    }

    public String getapp_version_code() {
        return app_version_code;
    }

    /**
     * Returns update_note.
     */
    public String getaupdate_note() {
        return update_note;
    }

    public String getupdate_link() {
        return update_link;
    }

    public String getLive() {
        return live;
    }

    public String getNewApp() {
        return newapp;
    }

    public String getNewAppImage() {
        return newappimage;
    }

    public String getfanInterstital() {
        return fanInterstital;
    }

    public String getfanBanner() {
        return fanBanner;
    }

    public String getFanNative() {
        return fanNative;
    }

    public String getappNext() {
        return appNext;
    }

    public String getappType() {
        return appType;
    }

    /**
     * Returns the inAppSub field.
     */
    public String getAppSub() {
        return inAppSub;
    }

    public String getapkVersion() {
        return apkVersion;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getVp() {
        return vp;
    }

    /**
     * Returns the api_url field.
     */
    public String getApi_Url() {
        return api_url;
    }

    public String getIntro() {
        return intro;
    }
}
