// Stand-in for the Appnext SDK's OnAdOpened callback (not served): the stand-in ads never call it, so no ad is ever loaded or shown.
package com.appnext.core.callbacks;

public interface OnAdOpened {
    void adOpened();
}
