/*
 * Drives MainActivity and the screens it starts through Robolectric against the served data. The
 * home fragment loads categories, a category row replaces them with its channels, and a channel
 * row starts the detail screen; the drawer and options menu start share, rate, policy and purchase
 * intents. setUp resets static ApiConfig and AppConfig values and initialises HridoySP, because
 * tests change them and they outlive each activity. Helpers start an activity and idle the main
 * looper, pop started intents in order, and lay out a RecyclerView at a fixed size so its rows
 * exist to read. Flags written to the "sub" preferences check what a subscriber is spared.
 */
package com.f20.soccer.livehd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.f20.soccer.livehd.models.Category;
import com.f20.soccer.livehd.rests.RestAdapter;
import com.f20.soccer.livehd.utilits.HridoySP;
import com.startapp.sdk.ads.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Loopback port 1 refuses connections, giving the connection-failure path.
     */
    static final String DOWN = "http://127.0.0.1:1/sh";
    Application app;
    String host;

    @Before
    public void setUp() {
        host = TestSupport.host();
        TestSupport.providers();
        app = RuntimeEnvironment.getApplication();
        // Initialised with the application before any test writes update settings into it.
        HridoySP.init(app);
        ApiConfig.baseUrl = ApiConfig.defaultBaseUrl;
        // Every test starts from these values; the tests that need the update dialog, the install
        // prompt or the ad menu raise them themselves.
        AppConfig.adsNetwork = "";
        AppConfig.updateStatus = 0;
        AppConfig.installPrompt = 0;
        AppConfig.showAdMenu = 0;
    }

    @Test
    public void homeShowsCategoriesThenChannelsThenDetailAndBackReturnsHome() throws Exception {
        // Fetched through the same API while the base URL is still the default, so row counts and
        // names below compare with what the server actually serves.
        List<Category> served = RestAdapter.createAPI().getCategories().execute().body().categories;
        // The first load fails against DOWN, so the retry path is exercised before the list
        // appears.
        ApiConfig.baseUrl = DOWN;
        MainActivity activity = start(null);
        View home = home(activity);
        assertTrue(TestSupport.waitFor(() -> home.findViewById(R.id.lyt_failed_home).isShown(), 10000));
        assertEquals(app.getString(R.string.failed_text), text(home, R.id.failed_message));
        ApiConfig.baseUrl = ApiConfig.defaultBaseUrl;
        home.findViewById(R.id.failed_retry).performClick();
        RecyclerView categories = home.findViewById(R.id.recycler_view);
        assertTrue(TestSupport.waitFor(() -> rows(categories).size() == served.size(), 10000));

        // Not Football: its YouTube row would load a thumbnail from outside this machine
        categories.getChildAt(1).performClick();
        // Runs the posted fragment change so channels() finds the channel list.
        idle();
        RecyclerView channels = channels();
        // The first row of the channel list is the first channel of the second served category.
        assertEquals(served.get(1).channels.get(0).channel_name, rows(channels).get(0));
        channels.getChildAt(0).performClick();
        Intent detail = next();
        assertEquals(ActivityFCMDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(served.get(1).channels.get(0).channel_id, detail.getStringExtra("id"));

        // Back puts the home page back; another category then shows its own channels
        activity.onBackPressed();
        idle();
        RecyclerView categories2 = home(activity).findViewById(R.id.recycler_view);
        // Waits until every served category is laid out again, since the home page is rebuilt
        // after Back.
        assertTrue(TestSupport.waitFor(() -> rows(categories2).size() == served.size(), 10000));
        categories2.getChildAt(2).performClick();
        idle();
        assertEquals(served.get(2).channels.get(0).channel_name, rows(channels()).get(0));

        // Back: home; then presses more than 2 s apart do not exit, two within 2 s do
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(app.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        // Sleeps 2.1 s, past the 2 s window, so the next press only starts a new window and does
        // not finish.
        Thread.sleep(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Within 2 s of the previous press, so this one finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fixturesAndPointsShowServedHtmlAndRetryAfterFailure() throws Exception {
        View home = home(start(null));
        home.findViewById(R.id.btn_fixtures).performClick();
        Intent fix = next();
        home.findViewById(R.id.btn_points).performClick();
        Intent point = next();
        assertEquals(ActivityFix.class.getName(), point.getComponent().getClassName());
        assertEquals("fix", fix.getStringExtra("data"));
        assertEquals("point", point.getStringExtra("data"));
        // The points screen is compared with the fix field of the getPoint answer.
        assertTrue(html(Robolectric.buildActivity(ActivityFix.class, point).setup().get())
                .contains(RestAdapter.createAPI().getPoint().execute().body().getFix()));

        // Under the /missing base URL the screen's message starts "Maybe Server Down", unlike the
        // failed_text it shows when the connection to DOWN itself fails.
        ApiConfig.baseUrl = host + "/missing";
        ActivityFix screen = Robolectric.buildActivity(ActivityFix.class, fix).setup().get();
        View root = screen.getWindow().getDecorView();
        assertTrue(TestSupport.waitFor(() -> root.findViewById(R.id.lyt_failed_home).isShown(), 10000));
        assertTrue(text(root, R.id.failed_message).startsWith("Maybe Server Down"));
        ApiConfig.baseUrl = DOWN;
        root.findViewById(R.id.failed_retry).performClick();
        assertTrue(TestSupport.waitFor(() -> app.getString(R.string.failed_text).equals(text(root, R.id.failed_message)), 10000));
        ApiConfig.baseUrl = ApiConfig.defaultBaseUrl;
        root.findViewById(R.id.failed_retry).performClick();
        // The final retry with the default URL loads the fixtures into the same screen.
        assertTrue(html(screen).contains(RestAdapter.createAPI().getFIx().execute().body().getFix()));
    }

    @Test
    public void drawerAndOptionsMenuShareRatePolicyAndRemoveAds() {
        // Turns on the ad menu so the options menu has the remove item used at the end.
        AppConfig.showAdMenu = 1;
        MainActivity activity = start(null);
        Menu drawerMenu = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        String storePage = "http://play.google.com/store/apps/details?id=com.f20.soccer.livehd";

        activity.onNavigationItemSelected(drawerMenu.findItem(R.id.drawer_share));
        // The drawer's share text joins app_name, share_content and the store page, separated by
        // blank lines.
        assertEquals(app.getString(R.string.app_name) + "\n\n" + app.getString(R.string.share_content) + "\n\n" + storePage,
                next().getStringExtra(Intent.EXTRA_TEXT));
        activity.onNavigationItemSelected(drawerMenu.findItem(R.id.drawer_rate));
        assertEquals(Uri.parse(AppConfig.appLink), next().getData());
        activity.onNavigationItemSelected(drawerMenu.findItem(R.id.drawer_policy));
        ActivityPrivacyPolicy policy = Robolectric.buildActivity(ActivityPrivacyPolicy.class, next()).setup().get();
        policy.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(policy.isFinishing());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer is open at once; choosing the category item must
        // close it.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onNavigationItemSelected(drawerMenu.findItem(R.id.drawer_category));
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // what the next drawn frame does: the closing slide ends
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Options menu (menu_main_ad); Rate falls back to the web page when no app takes appLink
        Menu menu = ((Toolbar) home(activity).findViewById(R.id.toolbar)).getMenu();
        activity.onOptionsItemSelected(menu.findItem(R.id.share));
        assertTrue(next().getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\n" + storePage));
        // Only the store page resolves to an activity. With checkActivities(true), Robolectric
        // throws when a started intent resolves to nothing, so the rate item's appLink start fails
        // and it falls back to the store page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(storePage)), browser);
        shadowOf(app).checkActivities(true);
        activity.onOptionsItemSelected(menu.findItem(R.id.rate));
        assertEquals(Uri.parse(storePage), next().getData());
        // Checking is turned off again so the purchase screen starts without a registered resolve
        // info.
        shadowOf(app).checkActivities(false);
        activity.onOptionsItemSelected(menu.findItem(R.id.remove));
        assertEquals(PurchaseActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void updateDialogThenInstallDialogSkipsSetUpUnlessSubscribed() {
        // The update note, link and image are read from HridoySP when MainActivity starts with
        // updateStatus 2.
        HridoySP.put("update_note", "Bug fixes.");
        HridoySP.put("update_link", "https://play.google.com/store/apps/details?id=com.example.newapp");
        HridoySP.put("newappimage", host + "/sh/upload/newapp.png");
        AppConfig.updateStatus = 2;
        MainActivity activity = start(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Bug fixes.", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();
        assertEquals(Uri.parse(HridoySP.getString("update_link", "")), next().getData());
        // After the update dialog, the home fragment is still added.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("collapsing_toolbar"));

        AppConfig.updateStatus = 0;
        AppConfig.installPrompt = 1;
        activity = start(null);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("INSTALL NOW", ((TextView) dialog.findViewById(R.id.yes)).getText().toString());
        // While the install dialog is up, the home fragment is not added yet; the no button
        // dismisses the dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("collapsing_toolbar"));
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());

        // With the purchase3 flag, no new dialog appears (the latest is still the dismissed one)
        // and the home fragment is added even though installPrompt is still 1.
        app.getSharedPreferences("sub", 0).edit().putBoolean("purchase3", true).commit();
        activity = start(null);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("collapsing_toolbar"));
    }

    @Test
    public void notificationIdOpensItsDetail() {
        // Notification extras on the launch intent are passed on unchanged to the detail screen.
        start(new Intent(app, MainActivity.class).putExtra("id", "8").putExtra("type", "post"));
        Intent detail = next();
        assertEquals(ActivityFCMDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("8", detail.getStringExtra("id"));
        assertEquals("post", detail.getStringExtra("type"));
    }

    @Test
    public void bannerFollowsAdsNetworkAndNoneForSubscriber() {
        // Under AdMob the first banner child is an AdMob AdView, which later gives way to the
        // StartApp banner.
        AppConfig.adsNetwork = "admob";
        ViewGroup admob = banners(start(null));
        assertTrue(admob.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // no AdMob, Audience Network or Appnext ad here: the banner falls back to StartApp's
        assertTrue(fallsBackToStartApp(admob));
        ViewGroup fixtures = Robolectric.buildActivity(ActivityFix.class, new Intent(app, ActivityFix.class)
                .putExtra("data", "fix")).setup().get().findViewById(R.id.adView);
        assertTrue(fallsBackToStartApp(fixtures));
        AppConfig.adsNetwork = "startapp";
        ViewGroup startapp = banners(start(null));
        // Under StartApp the first child is an Audience Network AdView, and it falls back the same
        // way.
        assertTrue(startapp.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertTrue(fallsBackToStartApp(startapp));
        // the interstitial loads too, and hears the same
        assertTrue(ShadowLog.getLogsForTag("myad").stream().anyMatch(log -> log.msg.startsWith("Interstitial ad failed to load")));
        // The purchase1 flag leaves the banner container empty.
        app.getSharedPreferences("sub", 0).edit().putBoolean("purchase1", true).commit();
        assertEquals(0, banners(start(null)).getChildCount());
    }

    /**
     * Polls for up to 20 s, advancing the main looper one simulated second per round, until the
     * first child is a StartApp Banner and the container is visible.
     */
    static boolean fallsBackToStartApp(ViewGroup banners) {
        return TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return banners.getChildAt(0) instanceof Banner && banners.getVisibility() == View.VISIBLE;
        }, 20000);
    }

    MainActivity start(Intent intent) {
        // Idling after setup runs the work posted during creation, so dialogs, fragments and
        // started intents are in place before the checks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Each call removes the oldest started intent, so tests call it once per expected start, in
     * order.
     */
    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    void idle() {
        shadowOf(app.getMainLooper()).idle();
    }

    static View home(MainActivity activity) {
        // The home page is the fragment tagged "collapsing_toolbar"; callers use this helper only
        // where that fragment is added.
        return activity.getSupportFragmentManager().findFragmentByTag("collapsing_toolbar").getView();
    }

    static RecyclerView channels() {
        // Reads the static MainActivity.homeFragment, so it follows the latest activity that set
        // it, not a given one.
        return MainActivity.homeFragment.getView().findViewById(R.id.recycler_view);
    }

    static ViewGroup banners(MainActivity activity) {
        return activity.findViewById(R.id.adView);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // Lays the list out as a frame would and returns its rows' names
    static List<String> rows(RecyclerView list) {
        // Rows are laid out only after a measure and layout pass, and only the rows that fit in
        // 1920 px become children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.item_name));
        }
        return names;
    }

    /**
     * Returns the data passed to the screen's last loadDataWithBaseURL call, after waiting up to
     * 10 s for it.
     */
    static String html(ActivityFix screen) {
        WebView web = screen.findViewById(R.id.channel_description);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 10000);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
