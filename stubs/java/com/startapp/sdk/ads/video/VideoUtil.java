// Stand-in for the StartApp SDK's class com.startapp.sdk.ads.video.VideoUtil (not served): here it is
// the impression tracker's per-pass view cache, built from the ComponentRegistry's components.
package com.startapp.sdk.ads.video;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brivitor.measure.library.core.component.RegisteredComponent;
import com.brivitor.measure.library.core.registry.ComponentRegistry;
import com.brivitor.measure.library.core.util.ViewUtils;
import com.brivitor.tracker.ViewAnchor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class VideoUtil {
    // New id sets each pass, as queued tasks keep the ones they were given.
    private HashSet<String> visibleIds = new HashSet<>();
    private HashSet<String> hiddenIds = new HashSet<>();
    private final HashMap<View, String> views = new HashMap<>();
    private final HashMap<View, ArrayList<String>> beneath = new HashMap<>();
    // Measured views and their ancestors.
    private final HashSet<View> branches = new HashSet<>();
    private View lastView;

    /** Builds the cache from the registry's components at the start of a pass. */
    public void c() {
        for (RegisteredComponent component : ComponentRegistry.getInstance().getComponents()) {
            View view = component.getView();
            if (!ViewUtils.isValidView(view)) {
                hiddenIds.add(component.getId());
                continue;
            }
            visibleIds.add(component.getId());
            views.put(view, component.getId());
            branches.add(view);
            for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
                ArrayList<String> ids = beneath.get(p);
                if (ids == null) {
                    ids = new ArrayList<>();
                    beneath.put((View) p, ids);
                    branches.add((View) p);
                }
                ids.add(component.getId());
            }
        }
    }

    /** Clears the cache at the end of a pass. */
    public void d() {
        visibleIds = new HashSet<>();
        hiddenIds = new HashSet<>();
        views.clear();
        beneath.clear();
        branches.clear();
    }

    /** The ids whose views can be seen. */
    public HashSet<String> a() {
        return visibleIds;
    }

    /** The ids whose views cannot be seen. */
    public HashSet<String> b() {
        return hiddenIds;
    }

    /**
     * PARENT_VIEW for an ancestor of a measured view; UNDERLYING_VIEW for a view drawn before (at a
     * lower child index than) a sibling branch that holds a measured view; null otherwise.
     */
    public ViewAnchor c(View view) {
        if (beneath.containsKey(view)) {
            return ViewAnchor.PARENT_VIEW;
        }
        if (!branches.contains(view) && beneath.containsKey(view.getParent())) {
            ViewGroup parent = (ViewGroup) view.getParent();
            for (int i = parent.indexOfChild(view) + 1; i < parent.getChildCount(); i++) {
                if (branches.contains(parent.getChildAt(i))) {
                    return ViewAnchor.UNDERLYING_VIEW;
                }
            }
        }
        return null;
    }

    /** The id of a measured view still in the cache, or null. */
    public String a(View view) {
        String id = views.get(view);
        if (id != null) {
            lastView = view;
        }
        return id;
    }

    /** Takes the view that a(View) last gave out of the cache, so each is reported once a pass. */
    public void e() {
        views.remove(lastView);
    }

    /** The ids measured beneath an ancestor view, or null for other views. */
    public ArrayList<String> b(View view) {
        return beneath.get(view);
    }
}
