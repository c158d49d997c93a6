/*
 * Background task that turns its JSON snapshot into a string only when the snapshot differs from
 * the provider's current state, handing the snapshot to provider.lock first. On the main thread, a
 * non-empty result goes with the timestamp to onFetched of each registered component whose id is
 * in the task's id set. The result then always reaches the base class's onResult.
 */
package com.brivitor.tracker.task;

import android.text.TextUtils;

import com.brivitor.measure.library.core.component.RegisteredComponent;
import com.brivitor.measure.library.core.registry.ComponentRegistry;
import com.brivitor.measure.library.core.util.JsonUtils;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public final class ViewFetchTask extends ImpressionTask {
    public ViewFetchTask(BaseTask.Provider provider, HashSet<String> ids, JSONObject json, double timestamp) {
        super(provider, ids, json, timestamp);
    }

    @Override
    protected final void onResult(String result) {
        // A null result, returned for a duplicate snapshot, or an empty string notifies no
        // component but still reaches super.onResult.
        if (!TextUtils.isEmpty(result)) {
            ComponentRegistry registry = ComponentRegistry.getInstance();
            if (registry != null) {
                Iterator<RegisteredComponent> iterator = registry.getComponents().iterator();

                while (iterator.hasNext()) {
                    RegisteredComponent component = iterator.next();
                    // Components whose id is not in ids are skipped.
                    if (this.ids.contains(component.getId())) {
                        component.getCallback().onFetched(result, this.timestamp);
                    }
                }
            }
        }

        super.onResult(result);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // skip the work when the state has not changed since the last run
        if (!JsonUtils.isDuplicate(this.json, this.provider.current())) {
            // Reached only for a changed snapshot. The string returned here is what onPostExecute
            // passes on to onResult.
            this.provider.lock(this.json);
            return this.json.toString();
        } else {
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.onResult((String) result);
    }
}
