// Stand-in for the Appnext SDK's BannerSize (not served): no ad is ever loaded or shown with it.
package com.appnext.banners;

public enum BannerSize {
    BANNER
}
