package com.brivitor.tracker.task;

import android.os.AsyncTask;

import org.json.JSONObject;

public abstract class BaseTask extends AsyncTask<Object, Void, Object> {
    /** Holds the last state that was sent. */
    public interface Provider {
        JSONObject current();

        void lock(JSONObject json);
    }
}
