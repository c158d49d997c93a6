package com.brivitor.measure.library.core.component;

import android.view.View;

/** A view an ad SDK wants measured, under its id, with the callback that gets the measurements. */
public class RegisteredComponent {
    public interface Callback {
        /** The screen state while the view cannot be seen. */
        void onView(String json, double time);

        /** The screen state around the visible view, each time it changes. */
        void onFetched(String json, double time);
    }

    private final String id;
    private final View view;
    private final Callback callback;

    public RegisteredComponent(String id, View view, Callback callback) {
        this.id = id;
        this.view = view;
        this.callback = callback;
    }

    public String getId() {
        return id;
    }

    public View getView() {
        return view;
    }

    public Callback getCallback() {
        return callback;
    }
}
