/*
 * Walks a view tree on a repeating timer and passes the collected JSON to a logger. start posts
 * processRunnable once and schedules scheduleRunnable, which reposts both itself and
 * processRunnable every 200 ms on the main looper until stop clears timerHandler. In each pass the
 * per-pass counters are reset, an adapter is taken from adapterSource, a root JSON object is
 * built, and the adapter calls back into onViewFound for each view it reaches, so onViewFound and
 * visitChildren recurse through the tree. The instance and both handlers are static, so every pass
 * and every caller share one cache, logger and set of counters.
 */
package com.brivitor.tracker;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.brivitor.measure.library.core.TimeUtils;
import com.brivitor.measure.library.core.session.AdSessionAdapter;
import com.brivitor.tracker.task.DefaultProvider;
import com.brivitor.measure.library.core.util.JsonUtils;
import com.brivitor.measure.library.core.util.ViewUtils;
import com.startapp.sdk.ads.video.VideoUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class ImpressionTracker implements AdSessionAdapter.ViewListener {
    private static ImpressionTracker instance;
    /**
     * Number of views accepted by onViewFound in the current pass; processRunnable sets it back to
     * zero at the start of each pass.
     */
    private int viewCount;
    private List<Object> observers;
    private VideoUtil viewCache;
    private com.startapp.sdk.ads.banner.bannerstandard.b adapterSource;
    private ImpressionLogger logger;
    /**
     * Time the current pass began, read from TimeUtils at the top of processRunnable.
     */
    private double startTime;
    private static Handler mainHandler;
    /**
     * Non-null only while the timer runs. start and stop treat it as the running flag, and
     * scheduleRunnable stops rescheduling once it is null.
     */
    private static Handler timerHandler;
    private static final Runnable processRunnable;
    private static final Runnable scheduleRunnable;

    /**
     * Hands the child walk back to the adapter. The boolean is true only for PARENT_VIEW, which
     * the root walk in processRunnable always passes.
     */
    private void visitChildren(View view, AdSessionAdapter adapter, JSONObject json, ViewAnchor anchor) {
        adapter.collect(view, json, this, anchor == ViewAnchor.PARENT_VIEW);
    }

    ImpressionTracker() {
        this.observers = new ArrayList<>();
        this.viewCache = new VideoUtil();
        this.adapterSource = new com.startapp.sdk.ads.banner.bannerstandard.b();
        this.logger = new ImpressionLogger(new DefaultProvider());
    }

    public static ImpressionTracker getInstance() {
        return instance;
    }

    /**
     * Called by the adapter for each view it finds. A view that fails ViewUtils.isValidView, or
     * whose anchor is UNDERLYING_VIEW, is skipped and not counted. Otherwise its JSON is merged
     * into the parent, and then either a cached id is attached and the walk ends at this view, or
     * a cached list is attached if there is one and the walk continues into its children.
     */
    @Override
    public final void onViewFound(View view, AdSessionAdapter adapter, JSONObject parentJson) {
        if (ViewUtils.isValidView(view)) {
            ViewAnchor anchor = this.viewCache.c(view);
            if (anchor != ViewAnchor.UNDERLYING_VIEW) {
                JSONObject viewJson = adapter.buildJson(view);
                JsonUtils.merge(parentJson, viewJson);
                String cachedId = this.viewCache.a(view);
                if (cachedId != null) {
                    JsonUtils.putString(viewJson, cachedId);
                    this.viewCache.e();
                } else {
                    ArrayList<String> cachedList = this.viewCache.b(view);
                    if (cachedList != null) {
                        JsonUtils.putList(viewJson, cachedList);
                    }

                    // Recursion point: the adapter walks this view's children and calls
                    // onViewFound for each, with viewJson as their parent.
                    this.visitChildren(view, adapter, viewJson, anchor);
                }

                // Counted once the view is accepted, whether or not its children were walked.
                ++this.viewCount;
            }
        }
    }

    static {
        // Created eagerly when the class loads, so getInstance returns this object from the first
        // call on.
        instance = new ImpressionTracker();
        mainHandler = new Handler(Looper.getMainLooper());
        timerHandler = null;
        processRunnable = new Runnable() {
            @Override
            public final void run() {
                // One pass over the view tree. The counters and start time are reset first. The
                // single timestamp now is passed to every logger call in the pass, so all entries
                // from one pass carry the same time.
                ImpressionTracker tracker = ImpressionTracker.instance;
                tracker.viewCount = 0;
                tracker.startTime = TimeUtils.currentTime();
                tracker.viewCache.c();
                double now = TimeUtils.currentTime();
                AdSessionAdapter adapter = tracker.adapterSource.a();
                if (tracker.viewCache.b().size() > 0) {
                    JSONObject pendingJson = adapter.buildJson(null);
                    tracker.logger.logPending(pendingJson, tracker.viewCache.b(), now);
                }

                // When there are views to report, a root object is built from a null view, walked
                // as PARENT_VIEW, normalized and logged. When there are none, the logger is
                // flushed instead.
                if (tracker.viewCache.a().size() > 0) {
                    JSONObject treeJson = adapter.buildJson(null);
                    tracker.visitChildren(null, adapter, treeJson, ViewAnchor.PARENT_VIEW);
                    JsonUtils.normalize(treeJson);
                    tracker.logger.logAll(treeJson, tracker.viewCache.a(), now);
                } else {
                    tracker.logger.flush();
                }

                tracker.viewCache.d();
                if (tracker.observers.size() > 0) {
                    Iterator<Object> iterator = tracker.observers.iterator();

                    while (iterator.hasNext()) {
                        Object observer = iterator.next();
                    }
                }

            }
        };
        // Keeps the timer alive. Each run queues one pass and reschedules itself 200 ms later,
        // about five passes a second. The null check ends the loop once stop has cleared
        // timerHandler.
        scheduleRunnable = new Runnable() {
            @Override
            public final void run() {
                if (ImpressionTracker.timerHandler != null) {
                    ImpressionTracker.timerHandler.post(ImpressionTracker.processRunnable);
                    ImpressionTracker.timerHandler.postDelayed(ImpressionTracker.scheduleRunnable, 200L);
                }

            }
        };
    }

    public static void shutdown() {
        stop();
    }

    private static void stop() {
        if (timerHandler != null) {
            // Only scheduleRunnable is removed, so a processRunnable that is already queued still
            // runs once.
            timerHandler.removeCallbacks(scheduleRunnable);
            timerHandler = null;
        }

    }

    public static void start() {
        // The null check turns a second start while the timer runs into a no-op, so two timer
        // loops never overlap.
        if (timerHandler == null) {
            timerHandler = new Handler(Looper.getMainLooper());
            timerHandler.post(processRunnable);
            timerHandler.postDelayed(scheduleRunnable, 200L);
        }

    }

    /**
     * Stops the timer and clears the observers, then flushes the logger through a runnable posted
     * to mainHandler instead of calling it directly.
     */
    public final void reset() {
        stop();
        this.observers.clear();
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                ImpressionTracker.this.logger.flush();
            }
        });
    }
}
