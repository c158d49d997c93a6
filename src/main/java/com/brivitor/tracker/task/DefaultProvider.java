/*
 * Holds one state in memory: lock replaces it, current returns it, and lock(null) clears it.
 */
package com.brivitor.tracker.task;

import org.json.JSONObject;

/** Keeps the last locked state. */
public class DefaultProvider implements BaseTask.Provider {
    private JSONObject state;

    @Override
    public JSONObject current() {
        return state;
    }

    @Override
    public void lock(JSONObject json) {
        state = json;
    }
}
