/*
 * Drives ActivitySplash under Robolectric against the stub API server that TestSupport starts on
 * this machine. Each test points ApiConfig.defaultBaseUrl at a base URL, starts the splash, and
 * polls with TestSupport.waitFor while the main looper delivers the network answers. It then
 * checks what was stored through HridoySP and AppConfig, which views show, and which activity the
 * splash starts next. The cases are the normal start into MainActivity, the walk through backup
 * URLs to the failure layout and its retry, the offline message, the country code sent back on the
 * next request, and the install prompt that opens another app.
 */
package com.f20.soccer.livehd;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.f20.soccer.livehd.utilits.HridoySP;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;

import stubserver.StubApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    String host;
    Application app;

    /**
     * Runs before every test. host() starts the stub server only once per JVM, and providers()
     * installs the content providers and a Picasso that loads only from 127.0.0.1. The base URL is
     * reset here because some tests below replace it.
     */
    @Before
    public void setUp() {
        host = TestSupport.host();
        TestSupport.providers();
        app = RuntimeEnvironment.getApplication();
        ApiConfig.defaultBaseUrl = host + "/sh";
    }

    /**
     * Robolectric's setup() takes the activity through create, start, resume and becoming visible
     * before the activity is returned.
     */
    ActivitySplash start(Intent intent) {
        return Robolectric.buildActivity(ActivitySplash.class, intent).setup().get();
    }

    /**
     * Binds port 0 so the system picks a free port, reads its number, and closes the socket when
     * the try block ends, leaving a port on which nothing listens.
     */
    static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Polls for up to five seconds until the image holds a BitmapDrawable whose bitmap is exactly
     * width pixels wide; both tests pass 90 for the intro.
     */
    static boolean shows(final ImageView image, int width) {
        return TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == width, 5000);
    }

    @Test
    public void settingsAreStoredThenMainOpensWithTheNotificationAndTheIntroShowsAgainAtNextStart() {
        ActivitySplash splash = start(new Intent(app, ActivitySplash.class).putExtra("id", "6").putExtra("type", "post"));
        SharedPreferences appOpen = app.getSharedPreferences("app_open", Context.MODE_PRIVATE);
        String intro = host + "/sh/upload/intro.png";
        // The intro's full URL, built from the stub host and the /sh base set in setUp, must land
        // in the app_open preferences.
        assertTrue(TestSupport.waitFor(() -> intro.equals(appOpen.getString("intro", "")), 5000));
        assertEquals("startapp", HridoySP.getString("adsNetwork", ""));
        assertEquals("startapp", AppConfig.adsNetwork);
        assertEquals(1, AppConfig.showAdMenu);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.newapp", AppConfig.redirectLink);
        assertTrue(shows((ImageView) splash.findViewById(R.id.intro), 90));

        // Moves the main looper's clock five seconds ahead, past the four-second wait the test
        // relies on below, so the splash starts its next activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6", next.getStringExtra("id"));
        assertEquals("post", next.getStringExtra("type"));
        assertTrue(splash.isFinishing());

        // next start: the stored intro shows at once, from Picasso's cache
        HridoySP.put("update_link", "");
        // update_link was cleared just above, so the wait further down becomes true only once this
        // second start has stored the settings again.
        ActivityController<ActivitySplash> again = Robolectric.buildActivity(ActivitySplash.class, new Intent(app, ActivitySplash.class)).setup();
        assertTrue(shows((ImageView) again.get().findViewById(R.id.intro), 90));
        // the interstitial loaded and heard that there is no ad
        assertTrue(ShadowLog.getLogsForTag("Splash").stream().anyMatch(log -> log.msg.startsWith("Interstitial ad failed to load")));

        // the user goes back before the four seconds are up: nothing opens after that
        assertTrue(TestSupport.waitFor(() -> !HridoySP.getString("update_link", "").isEmpty(), 5000));
        // Back is pressed after the settings are stored but before the looper's clock has been
        // moved on, so the delayed start is still pending.
        again.get().onBackPressed();
        again.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Even after another five seconds, the destroyed splash has started nothing.
        assertNull(shadowOf(again.get()).getNextStartedActivity());
    }

    @Test
    public void serverDown404Or500MovesToBothBackupsThenShowsFailureAndRetryFetchesAgain() throws Exception {
        // A second stub server given a data folder that does not exist; it listens on its own
        // port, so requests to it reach a server.
        HttpServer broken = StubApiServer.start(0, new File("target/no-stub-data"));
        // Three failing bases in turn: a port nobody listens on, a path under the working stub
        // that it does not serve, and the server just started without data.
        String[] bases = {"http://127.0.0.1:" + closedPort() + "/sh", host + "/gone",
                "http://127.0.0.1:" + broken.getAddress().getPort() + "/sh"};
        ActivitySplash splash = null;
        for (String base : bases) {
            ApiConfig.defaultBaseUrl = base;
            splash = start(new Intent(app, ActivitySplash.class));
            View failed = splash.findViewById(R.id.lyt_failed_home);
            assertTrue(base, TestSupport.waitFor(() -> failed.getVisibility() == View.VISIBLE, 10000));
            // Whatever the first base, ApiConfig.baseUrl ends on the second backup, so the splash
            // went through both backups before showing the failure layout.
            assertEquals("https://backup-two.example/sh", ApiConfig.baseUrl);
        }
        // stop(0) shuts the data-less server at once, so the retry below can only fail.
        broken.stop(0);

        // splash is the last one the loop started, the one pointed at the server just stopped.
        View failed = splash.findViewById(R.id.lyt_failed_home);
        splash.findViewById(R.id.failed_retry).performClick();
        // Retry hides the failure layout at once, before its new request is answered.
        assertEquals(View.GONE, failed.getVisibility());
        assertTrue(TestSupport.waitFor(() -> failed.getVisibility() == View.VISIBLE, 10000));
        // No activity opened through all the failures.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineShowsTheNoInternetText() throws Exception {
        ApiConfig.defaultBaseUrl = "http://127.0.0.1:" + closedPort() + "/sh";
        // With no active network reported and a closed port as the base, the failure message must
        // be the no-internet text.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivitySplash splash = start(new Intent(app, ActivitySplash.class));
        TextView message = splash.findViewById(R.id.failed_message);
        String noInternet = app.getString(R.string.no_internet_text);
        assertTrue(TestSupport.waitFor(() -> noInternet.equals(message.getText().toString()), 5000));
    }

    @Test
    public void theLookedUpCountryIsSentWithTheNextSettingsRequest() {
        ActivitySplash splash = start(new Intent(app, ActivitySplash.class));
        // The first start stores the looked-up country code, BD from the stub server.
        assertTrue(TestSupport.waitFor(() -> "BD".equals(HridoySP.getString("countryCode", "")), 5000));
        // A second settings request from the same splash, made after the code is stored.
        splash.fetchAppConfig();
        // the stub server answers country BD with its own banner id
        assertTrue(TestSupport.waitFor(() -> "ca-app-pub-0000000000000000/2000000001"
                .equals(HridoySP.getString("admobBanner", "")), 5000));
    }

    @Test
    public void withInstallPromptOnTheInstalledNewAppOpensAndTheSplashFinishes() {
        ActivitySplash splash = start(new Intent(app, ActivitySplash.class));
        // AppConfig is first used once the settings are stored
        assertTrue(TestSupport.waitFor(() -> !HridoySP.getString("update_link", "").isEmpty(), 5000));
        // Turns the install prompt on only for this test; the last line turns it off again.
        AppConfig.installPrompt = 1;
        // A launcher activity for com.example.newapp, the package named in the stored redirect
        // link, so the package manager can resolve that app as installed.
        ResolveInfo newApp = new ResolveInfo();
        newApp.activityInfo = new ActivityInfo();
        newApp.activityInfo.packageName = "com.example.newapp";
        newApp.activityInfo.name = "com.example.newapp.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.newapp"), newApp);

        // Fetches the settings again with the prompt on and the new app installed.
        splash.fetchAppConfig();
        assertTrue(TestSupport.waitFor(splash::isFinishing, 5000));
        // The splash finishes, and the next started activity belongs to the new app's package.
        assertEquals("com.example.newapp", shadowOf(splash).getNextStartedActivity().getComponent().getPackageName());
        AppConfig.installPrompt = 0;
    }
}
