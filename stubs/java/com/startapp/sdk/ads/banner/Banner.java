// Stand-in for the StartApp SDK's Banner (not served): an empty view; no ad is ever loaded or shown by it.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {

    public Banner(Context context) {
        super(context);
    }
}
