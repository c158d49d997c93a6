// Stand-in for the Appnext SDK's BannerListener (not served): the stand-in BannerView calls only onError, as no ad is ever loaded or shown.
package com.appnext.banners;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

public class BannerListener {

    public void adImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdLoaded(String bannerId, AppnextAdCreativeType creativeType) {
    }

    public void onError(AppnextError error) {
    }
}
