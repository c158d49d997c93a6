// Stand-in for the StartApp SDK's class com.startapp.sdk.ads.banner.bannerstandard.b (not served):
// here it only hands the impression tracker the AdSessionAdapter its walk uses.
package com.startapp.sdk.ads.banner.bannerstandard;

import com.brivitor.measure.library.core.session.AdSessionAdapter;

public class b {
    private final AdSessionAdapter adapter = new AdSessionAdapter();

    public AdSessionAdapter a() {
        return adapter;
    }
}
