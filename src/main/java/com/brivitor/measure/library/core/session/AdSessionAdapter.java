/*
 * Turns views into JSON geometry nodes and feeds views to a ViewListener during a tree walk.
 * buildJson gives a node's on-screen position and size. collect hands the listener either the root
 * views of the registered, visible components or the children of a ViewGroup, passing along the
 * same JSON it was given. The adapter passes itself to each callback, so a listener can call
 * collect again on the view it got.
 */
package com.brivitor.measure.library.core.session;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.brivitor.measure.library.core.component.RegisteredComponent;
import com.brivitor.measure.library.core.registry.ComponentRegistry;
import com.brivitor.measure.library.core.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class AdSessionAdapter {
    public interface ViewListener {
        /**
         * Receives a view found by collect, the adapter that found it, and the JSON that was
         * passed to collect, unchanged.
         */
        void onViewFound(View view, AdSessionAdapter adapter, JSONObject parentJson);
    }

    /** The view's on-screen geometry in pixels; for null, the screen's. */
    public JSONObject buildJson(View view) {
        // Stays {0, 0} in the null case, so the screen node sits at the origin.
        int[] location = new int[2];
        int width;
        int height;
        if (view == null) {
            // Resources.getSystem() gives the system display metrics, which are not tied to any
            // activity's configuration.
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        } else {
            // Fills location with the view's top-left corner in screen coordinates.
            view.getLocationOnScreen(location);
            width = view.getWidth();
            height = view.getHeight();
        }
        try {
            return new JSONObject().put("x", location[0]).put("y", location[1])
                    .put("width", width).put("height", height);
        } catch (JSONException e) {
            // Wrapped as an unchecked exception, so callers need no catch; literal keys and int
            // values give put no reason to throw.
            throw new IllegalStateException(e);
        }
    }

    /**
     * When walk is true, hands each child of parent to the listener in drawing order (child index);
     * when parent is null, each root view that holds a visible measured view.
     */
    public void collect(View parent, JSONObject json, ViewListener listener, boolean walk) {
        // A null parent with walk set starts the pass at the top. If walk is false, or the parent
        // is a view that is not a ViewGroup, neither branch runs and the listener is not called.
        if (walk && parent == null) {
            ArrayList<View> roots = new ArrayList<>();
            for (RegisteredComponent component : ComponentRegistry.getInstance().getComponents()) {
                // Fetched before the visibility check, so a hidden component's root is computed
                // but then skipped.
                View root = component.getView().getRootView();
                // roots removes duplicates. For example, with A and B visible in root R and C
                // hidden in root S, the listener gets R once and never gets S.
                if (ViewUtils.isValidView(component.getView()) && !roots.contains(root)) {
                    roots.add(root);
                    listener.onViewFound(root, this, json);
                }
            }
        } else if (walk && parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            // Children go in index order, from 0 up; the child count is read again on each loop.
            for (int i = 0; i < group.getChildCount(); i++) {
                listener.onViewFound(group.getChildAt(i), this, json);
            }
        }
    }
}
