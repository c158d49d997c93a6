// Stand-in for the Appnext SDK's OnAdLoaded callback (not served): the stand-in ads never call it, so no ad is ever loaded or shown.
package com.appnext.core.callbacks;

import com.appnext.core.AppnextAdCreativeType;

public interface OnAdLoaded {
    void adLoaded(String bannerId, AppnextAdCreativeType creativeType);
}
