// Stand-in for the StartApp SDK's Banner (not served): an empty view that never loads or shows an ad,
// so it measures to 0 x 0 and takes no room on screen.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {

    public Banner(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
