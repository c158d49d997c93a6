// Stand-in for the Appnext SDK's BannerView (not served): an empty view; no ad is ever loaded or shown by it.
package com.appnext.banners;

import android.content.Context;
import android.view.View;

public class BannerView extends View {

    String placementId;
    BannerSize bannerSize;
    BannerListener bannerListener;

    public BannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }
}
