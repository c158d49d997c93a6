package com.brivitor.tracker.task;

import com.brivitor.tracker.ImpressionLogger;

import java.util.HashSet;

import org.json.JSONObject;

/** A queued task: the state to hand to the components whose ids it holds. */
public abstract class ImpressionTask extends BaseTask {
    protected final BaseTask.Provider provider;
    protected final HashSet<String> ids;
    protected final JSONObject json;
    protected final double timestamp;
    /** Set by the logger that runs this task. */
    public ImpressionLogger logger;

    public ImpressionTask(BaseTask.Provider provider, HashSet<String> ids, JSONObject json, double timestamp) {
        this.provider = provider;
        this.ids = ids;
        this.json = json;
        this.timestamp = timestamp;
    }

    /** Lets the next queued task run. */
    protected void onResult(String result) {
        logger.next();
    }
}
