// Stand-in for the StartApp SDK's Mrec banner (not served): an empty view; no ad is ever loaded or shown by it.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.view.View;

public class Mrec extends View {

    public Mrec(Context context) {
        super(context);
    }
}
