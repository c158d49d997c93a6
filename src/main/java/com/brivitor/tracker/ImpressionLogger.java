package com.brivitor.tracker;

import com.brivitor.tracker.task.BaseTask;
import com.brivitor.tracker.task.ImpressionTask;
import com.brivitor.tracker.task.ViewFetchTask;
import com.brivitor.tracker.task.ViewSendTask;

import java.util.ArrayDeque;
import java.util.HashSet;

import org.json.JSONObject;

/** Runs the queued tasks one after another. */
public class ImpressionLogger {
    private final BaseTask.Provider provider;
    private final ArrayDeque<ImpressionTask> queue = new ArrayDeque<>();
    private ImpressionTask running;
    private boolean forget;

    public ImpressionLogger(BaseTask.Provider provider) {
        this.provider = provider;
    }

    public void logPending(JSONObject json, HashSet<String> ids, double time) {
        add(new ViewSendTask(provider, ids, json, time));
    }

    public void logAll(JSONObject json, HashSet<String> ids, double time) {
        add(new ViewFetchTask(provider, ids, json, time));
    }

    /** Drops the queued tasks and forgets the provider's state (once a running task is done). */
    public void flush() {
        queue.clear();
        forget = true;
        if (running == null) {
            next();
        }
    }

    /** Runs the next queued task; the running task calls it when it is done. */
    public void next() {
        if (forget) {
            forget = false;
            provider.lock(null);
        }
        running = queue.poll();
        if (running != null) {
            running.logger = this;
            running.execute();
        }
    }

    private void add(ImpressionTask task) {
        queue.add(task);
        if (running == null) {
            next();
        }
    }
}
