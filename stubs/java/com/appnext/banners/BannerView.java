// Stand-in for the Appnext SDK's BannerView (not served): an empty view that has no ad to load, so loadAd
// reports an error to its listener; it measures to 0 x 0 and takes no room on screen.
package com.appnext.banners;

import android.content.Context;
import android.view.View;

import com.appnext.core.AppnextError;

public class BannerView extends View {

    String placementId;
    BannerSize bannerSize;
    BannerListener bannerListener;

    public BannerView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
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

    public void loadAd(BannerAdRequest request) {
        bannerListener.onError(new AppnextError());
    }
}
