/*
 * Robolectric tests of ImpressionTracker, against an activity whose container holds, in drawing
 * order, a full-size background view, the registered ad, a frame above it, and an invisible view
 * registered as "hidden". Time moves only as the test idles the main looper, and the AsyncTask
 * executor is replaced so the tracker's background tasks can be counted or held. The tests fix the
 * expected timing: a pass right on start, then one every 200 ms. They also fix which JSON trees
 * reach each component's onView or onFetched. tearDown resets the tracker and empties the shared
 * registry so no state carries over.
 */
package com.brivitor.tracker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.brivitor.measure.library.core.component.RegisteredComponent;
import com.brivitor.measure.library.core.registry.ComponentRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImpressionTrackerTest {
    /**
     * Records every JSON string each callback receives and ignores the time, so tests can count
     * calls and parse the trees.
     */
    static class Calls implements RegisteredComponent.Callback {
        final List<String> views = new ArrayList<>();
        final List<String> fetched = new ArrayList<>();

        @Override
        public void onView(String json, double time) {
            views.add(json);
        }

        @Override
        public void onFetched(String json, double time) {
            fetched.add(json);
        }
    }

    /**
     * idle runs only what is due now, while idleFor also moves the clock forward.
     */
    private final ShadowLooper looper = shadowOf(getMainLooper());
    /**
     * The shared registry list. setUp adds the ad first and hidden second, and tearDown clears it.
     */
    private final List<RegisteredComponent> components = ComponentRegistry.getInstance().getComponents();
    private final Calls adCalls = new Calls();
    private final Calls hiddenCalls = new Calls(); // its view is never seen, so it gets one onView a pass
    private Activity activity;
    private FrameLayout container;
    private FrameLayout above;
    private RegisteredComponent ad;
    /**
     * Counts tasks run through the executor that setUp installs. A test that installs its own
     * executor stops the counting.
     */
    private int tasksRun;

    @Before
    public void setUp() {
        // Runs each task at once on the calling thread, so a whole pass finishes within one idle
        // of the looper.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            tasksRun++;
            r.run();
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        add(new View(activity), 0, 0, 200, 200); // drawn beneath the ad
        // The margins put the ad at (10,20) in the container, sized 100x50, so it covers x 10 to
        // 110 and y 20 to 70.
        View adView = add(new View(activity), 10, 20, 100, 50);
        // Added after the ad, so it is drawn over it. It covers x 50 to 110 and y 40 to 100,
        // overlapping the ad's lower right. Its child lets the test check that its subtree is left
        // out.
        above = add(new FrameLayout(activity), 50, 40, 60, 60);
        above.addView(new View(activity));
        // Added last at the origin and set INVISIBLE, so it has bounds but is never seen.
        View hidden = add(new View(activity), 0, 0, 30, 30);
        hidden.setVisibility(View.INVISIBLE);
        activity.setContentView(container);
        // Lets the activity lay out its views before any component is registered.
        looper.idleFor(Duration.ofMillis(100));
        // Only the ad and the hidden view are registered. The background and the frame above
        // appear only inside the ad's tree.
        ad = new RegisteredComponent("ad", adView, adCalls);
        components.add(ad);
        components.add(new RegisteredComponent("hidden", hidden, hiddenCalls));
    }

    @After
    public void tearDown() {
        // Stops the tracker between tests, and the idle after it runs whatever was still queued.
        ImpressionTracker.getInstance().reset();
        looper.idle();
        components.clear();
    }

    /**
     * Places a view in the container at pixel offsets set through margins. It returns the view as
     * its own type, so a caller can keep a FrameLayout as one.
     */
    private <T extends View> T add(T view, int left, int top, int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        container.addView(view, params);
        return view;
    }

    // The nodes from the screen down to the one that records the id.
    private static List<JSONObject> pathTo(JSONObject node, String id) throws Exception {
        // optString lets nodes without an id be checked without throwing.
        if (id.equals(node.optString("id"))) {
            List<JSONObject> path = new ArrayList<>();
            path.add(node);
            return path;
        }
        JSONArray children = node.optJSONArray("children");
        // Searches depth first and takes the first match. Each level prepends its node on the way
        // back, so the list runs from the root to the matching node; null means no node has the
        // id.
        for (int i = 0; children != null && i < children.length(); i++) {
            List<JSONObject> path = pathTo(children.getJSONObject(i), id);
            if (path != null) {
                path.add(0, node);
                return path;
            }
        }
        return null;
    }

    /**
     * Compares all four values as one string, such as "10,20 100x50", so a failure shows every
     * mismatch at once.
     */
    private static void assertGeometry(JSONObject node, int x, int y, int width, int height) throws Exception {
        assertEquals(x + "," + y + " " + width + "x" + height, node.getInt("x") + "," + node.getInt("y") + " "
                + node.getInt("width") + "x" + node.getInt("height"));
    }

    @Test
    public void startMeasuresAtOnceThenEvery200msAndSendsOnlyChangedScreens() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // Holds tasks instead of running them, so the test can see how many start queues.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ImpressionTracker.start();
        looper.idle();
        assertEquals(1, held.size()); // the fetch task waits until the send task is done
        // Tasks queued from here on run at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        held.get(0).run();
        looper.idle();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        assertEquals(1, hiddenCalls.views.size());
        JSONObject pending = new JSONObject(hiddenCalls.views.get(0));
        assertGeometry(pending, 0, 0, screen.widthPixels, screen.heightPixels);
        // Because its view is invisible, the hidden component gets only the bare screen node, with
        // no tree under it.
        assertFalse(pending.has("children"));
        // Each component gets only what its id is in.
        assertTrue(adCalls.views.isEmpty());
        assertTrue(hiddenCalls.fetched.isEmpty());

        assertEquals(1, adCalls.fetched.size());
        List<JSONObject> path = pathTo(new JSONObject(adCalls.fetched.get(0)), "ad");
        assertGeometry(path.get(0), 0, 0, screen.widthPixels, screen.heightPixels);
        // Skips the root and the ad's own node. Only the nodes strictly between them must list
        // "ad" in ids.
        for (JSONObject ancestor : path.subList(1, path.size() - 1)) {
            assertEquals("[\"ad\"]", ancestor.getJSONArray("ids").toString());
        }
        // Sibling geometry is in screen coordinates: the container's on-screen origin plus the
        // margins, so the ad sits at (at[0]+10, at[1]+20).
        int[] at = new int[2];
        container.getLocationOnScreen(at);
        // The second-to-last node on the path is the ad's parent, whose children are the ad and
        // its reported neighbours.
        JSONArray siblings = path.get(path.size() - 2).getJSONArray("children");
        // The view drawn beneath the ad and the hidden one are left out; the one above is not walked.
        assertEquals(2, siblings.length());
        assertGeometry(siblings.getJSONObject(0), at[0] + 10, at[1] + 20, 100, 50);
        assertEquals("ad", siblings.getJSONObject(0).getString("id"));
        assertGeometry(siblings.getJSONObject(1), at[0] + 50, at[1] + 40, 60, 60);
        // The frame above is reported by its bounds only, and its child view is absent.
        assertFalse(siblings.getJSONObject(1).has("children"));

        // One millisecond before the next pass nothing new arrives. At 200 ms the hidden component
        // gets its second onView, while the ad's unchanged tree is not sent again.
        looper.idleFor(Duration.ofMillis(199));
        assertEquals(1, hiddenCalls.views.size());
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(2, hiddenCalls.views.size());
        assertEquals(1, adCalls.fetched.size());

        // Hiding the frame above changes the ad's tree, so the next pass sends it, and the ad's
        // parent now has only one child.
        above.setVisibility(View.GONE);
        looper.idleFor(Duration.ofMillis(200));
        assertEquals(2, adCalls.fetched.size());
        path = pathTo(new JSONObject(adCalls.fetched.get(1)), "ad");
        assertEquals(1, path.get(path.size() - 2).getJSONArray("children").length());
    }

    @Test
    public void shutdownLetsOnlyTheQueuedPassRunAndStartResumes() {
        // A shutdown right after start still lets the already queued first pass run, but nothing
        // runs after it for a whole second.
        ImpressionTracker.start();
        ImpressionTracker.shutdown();
        looper.idleFor(Duration.ofMillis(1000));
        assertEquals(1, hiddenCalls.views.size());

        // A new start measures at once and again at 200 ms, adding two calls for a total of three.
        ImpressionTracker.start();
        looper.idleFor(Duration.ofMillis(200));
        assertEquals(3, hiddenCalls.views.size());
    }

    @Test
    public void resetStopsAndFlushesAfterTheQueuedPassSoTheSameScreenIsSentAgain() {
        // Index 1 is the hidden component because setUp added the ad first, so only the ad stays
        // registered.
        components.remove(1);
        ImpressionTracker.start();
        ImpressionTracker.getInstance().reset();
        looper.idleFor(Duration.ofMillis(1000));
        // Only the pass queued before reset runs: one task and one send, then nothing for a
        // second.
        assertEquals(1, tasksRun);
        assertEquals(1, adCalls.fetched.size());

        ImpressionTracker.start();
        looper.idle();
        assertEquals(2, adCalls.fetched.size());
        // reset forgot the last screen, so the identical tree is sent again rather than skipped as
        // unchanged.
        assertEquals(adCalls.fetched.get(0), adCalls.fetched.get(1));
    }

    @Test
    public void withoutComponentsNothingIsSentAndTheLastScreenIsForgotten() {
        components.clear();
        ImpressionTracker.start();
        looper.idleFor(Duration.ofMillis(400));
        // With an empty registry the passes run no background task at all.
        assertEquals(0, tasksRun);

        components.add(ad);
        looper.idleFor(Duration.ofMillis(200));
        // A re-added component is picked up by the next pass within 200 ms.
        assertEquals(1, adCalls.fetched.size());
        components.clear();
        looper.idleFor(Duration.ofMillis(200));
        components.add(ad);
        looper.idleFor(Duration.ofMillis(200));
        // The pass with no components in between forgot the last screen, so the same tree is sent
        // again once the ad returns.
        assertEquals(2, adCalls.fetched.size());
    }
}
