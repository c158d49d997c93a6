package com.f20.soccer.livehd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad consent the app runs with. Google's consent service is not served, so no consent is asked
 * for: the stored one is kept, and it is non-personalised until one is stored.
 */
public class GDPR {

    private static final String KEY = "personalized";

    public static void updateConsentStatus(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("gdpr", Context.MODE_PRIVATE);
        if (!prefs.contains(KEY)) {
            prefs.edit().putBoolean(KEY, false).apply();
        }
    }

    static boolean isPersonalized(Context context) {
        return context.getSharedPreferences("gdpr", Context.MODE_PRIVATE).getBoolean(KEY, false);
    }
}
