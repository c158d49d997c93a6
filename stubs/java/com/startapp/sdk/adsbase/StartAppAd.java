// Stand-in for the StartApp SDK's StartAppAd (not served): no ad is ever loaded or shown by it.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    public static void showAd(Context context) {
    }
}
