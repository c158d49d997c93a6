package com.brivitor.measure.library.core.util;

import android.view.View;

public final class ViewUtils {
    /** A view that can be seen: attached to a window and shown (it and all its ancestors visible). */
    public static boolean isValidView(View view) {
        return view.isAttachedToWindow() && view.isShown();
    }
}
