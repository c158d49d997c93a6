// Stand-in for the Appnext SDK's BannerAdRequest (not served): no ad is ever loaded or shown with it.
package com.appnext.banners;

public class BannerAdRequest {
}
