/*
 * Background task that always turns its JSON snapshot into a string. Back on the main thread it
 * passes the string and timestamp to onView of each registered component whose id is in the task's
 * set, and then to the base class.
 */
package com.brivitor.tracker.task;

import com.brivitor.measure.library.core.component.RegisteredComponent;
import com.brivitor.measure.library.core.registry.ComponentRegistry;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public final class ViewSendTask extends ImpressionTask {
    public ViewSendTask(BaseTask.Provider provider, HashSet<String> ids, JSONObject json, double timestamp) {
        super(provider, ids, json, timestamp);
    }

    @Override
    protected final void onResult(String result) {
        // Unlike the fetch task, components are notified without an emptiness check on the result.
        // A null registry skips notification but still reaches super.onResult.
        ComponentRegistry registry = ComponentRegistry.getInstance();
        if (registry != null) {
            Iterator<RegisteredComponent> iterator = registry.getComponents().iterator();

            while (iterator.hasNext()) {
                RegisteredComponent component = iterator.next();
                if (this.ids.contains(component.getId())) {
                    component.getCallback().onView(result, this.timestamp);
                }
            }
        }

        super.onResult(result);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // No duplicate check: every run returns the whole snapshot.
        return this.json.toString();
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.onResult((String) result);
    }
}
