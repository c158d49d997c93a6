/*
 * Builds AdMob ad requests that follow the consent flag kept by GDPR.
 */
package com.f20.soccer.livehd.utils;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class Tools {

    // An AdMob request that follows the stored consent: non-personalised ones carry npa=1
    public static AdRequest getAdRequest(Activity activity) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // The stored flag defaults to false, so until consent is stored every request takes this
        // branch. With consent, the request carries no extras.
        if (!GDPR.isPersonalized(activity)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }
}
