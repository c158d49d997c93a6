// Stand-in for the Appnext SDK's OnAdError callback (not served): the stand-in ads never call it, so no ad is ever loaded or shown.
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
