package com.brivitor.measure.library.core.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Builds the screen tree: each node has its geometry, "children", and "id" or "ids" of measured views. */
public final class JsonUtils {
    /** Adds child to parent's list of child views. */
    public static void merge(JSONObject parent, JSONObject child) {
        JSONArray children = parent.optJSONArray("children");
        if (children == null) {
            children = new JSONArray();
            put(parent, "children", children);
        }
        children.put(child);
    }

    /** Records the id of the measured view. */
    public static void putString(JSONObject json, String id) {
        put(json, "id", id);
    }

    /** Records the ids measured beneath a view. */
    public static void putList(JSONObject json, List<String> ids) {
        put(json, "ids", new JSONArray(ids));
    }

    /**
     * Sorts each node's ids (their order follows the registry's), so two equal screens give equal
     * JSON; the children keep their drawing order.
     */
    public static void normalize(JSONObject json) {
        JSONArray ids = json.optJSONArray("ids");
        if (ids != null) {
            ArrayList<String> sorted = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                sorted.add(ids.optString(i));
            }
            Collections.sort(sorted);
            putList(json, sorted);
        }
        JSONArray children = json.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            normalize(children.optJSONObject(i));
        }
    }

    /** Whether two states are the same; either may be null. */
    public static boolean isDuplicate(JSONObject a, JSONObject b) {
        return a == null ? b == null : b != null && a.toString().equals(b.toString());
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
