package com.f20.soccer.livehd;

public class ApiConfig {
    // -Dlivehd.host=http://127.0.0.1:PORT points the app at this machine (runs and tests)
    public static String host = System.getProperty("livehd.host");
    public static String defaultBaseUrl = host != null ? host + "/sh" : "https://server.example/sh";
    public static String ipLookupUrl = host != null ? host + "/json" : "http://ip-api.com/json";
    public static String baseUrl = defaultBaseUrl;
}
