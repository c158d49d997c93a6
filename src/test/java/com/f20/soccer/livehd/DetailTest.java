/*
 * Drives ActivityFCMDetail and the player screens through Robolectric against the served test
 * data. Each detail test opens the screen for an id and an optional type, then waits until the
 * screen holds a channel or shows its failure layout. It then checks what the screen shows, what a
 * tap on the image starts, and what it shares. ApiConfig.baseUrl and AppConfig.adsNetwork are
 * static and outlive each activity, so setUp resets them, and tests that point baseUrl elsewhere
 * set it back before the next open. play() starts a player directly to check what it reads from
 * its extra.
 */
package com.f20.soccer.livehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    Application app;
    String host;
    /**
     * Taken from the context once in setUp; online() changes the active network on this service's
     * shadow.
     */
    ConnectivityManager connectivity;
    /**
     * The network info active at start, kept so online(true) can put the same object back after a
     * test has removed it.
     */
    NetworkInfo network;

    @Before
    public void setUp() {
        // Prefix of the served image and stream URLs that the assertions compare against.
        host = TestSupport.host();
        TestSupport.providers();
        app = RuntimeEnvironment.getApplication();
        // Restored before every test, because tests here move the static base URL to an
        // unreachable port or an unserved path.
        ApiConfig.baseUrl = ApiConfig.defaultBaseUrl;
        // StartApp is the default network for these tests; tapPlaysByChannelType switches to AdMob
        // for its last part.
        AppConfig.adsNetwork = "startapp";
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        network = connectivity.getActiveNetworkInfo();
    }

    /**
     * Sets the "type" extra only when type is non-null. The assertion fails if, within 10 s, the
     * screen neither holds a channel nor shows lyt_failed_home. Callers therefore always get one
     * of those two end states; for example, open("999", null) returns with channel null and the
     * failed layout shown.
     */
    ActivityFCMDetail open(String id, String type) {
        Intent intent = new Intent(app, ActivityFCMDetail.class).putExtra("id", id);
        if (type != null) {
            intent.putExtra("type", type);
        }
        ActivityFCMDetail activity = Robolectric.buildActivity(ActivityFCMDetail.class, intent).setup().get();
        assertTrue(TestSupport.waitFor(() -> activity.channel != null || failed(activity), 10000));
        return activity;
    }

    /**
     * The failure state is read from the visibility of lyt_failed_home, the same view the wait in
     * open() polls.
     */
    static boolean failed(ActivityFCMDetail activity) {
        return activity.findViewById(R.id.lyt_failed_home).getVisibility() == View.VISIBLE;
    }

    static String text(ActivityFCMDetail activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the image; returns the screen it starts (for you_iframe after the token answer). */
    static Intent tap(ActivityFCMDetail activity) {
        activity.channelImage.performClick();
        // Peeking leaves the started intent queued, so the following get returns it. The wait's
        // result is not asserted: if nothing starts within 5 s, tap returns null, which the
        // HTTP-error case below relies on.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A null active network makes the screen see no connection; true restores the info saved in
     * setUp.
     */
    void online(boolean online) {
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    @Test
    public void detailOfPostOrVideoThenFailuresAndRetry() {
        ActivityFCMDetail post = open("1", null);
        // the StartApp ad (none loaded) takes no room from the content above it
        assertTrue(post.findViewById(R.id.lyt_content).getHeight() > 0);
        assertEquals("Sports One HD", text(post, R.id.channel_name));
        assertEquals("Football", text(post, R.id.channel_category));
        assertTrue(TestSupport.images.contains(host + "/sh/upload/channel.png"));
        assertTrue(shadowOf((WebView) post.findViewById(R.id.channel_description)).getLastLoadDataWithBaseURL().data
                .contains("<p>Live football, all day.</p>"));
        ActivityFCMDetail video = open("101", "video");
        assertEquals("Goal of the Week", text(video, R.id.channel_name));
        assertTrue(TestSupport.images.contains("https://img.youtube.com/vi/stubvideo02/mqdefault.jpg"));

        ActivityFCMDetail unknown = open("999", null);
        assertEquals(app.getString(R.string.failed_text), text(unknown, R.id.failed_message));

        // Port 1 on loopback refuses the connection, and the screen shows the same failed_text as
        // for an unknown id.
        ApiConfig.baseUrl = "http://127.0.0.1:1/sh";
        ActivityFCMDetail down = open("1", null);
        assertEquals(app.getString(R.string.failed_text), text(down, R.id.failed_message));
        online(false);
        down.findViewById(R.id.failed_retry).performClick();
        assertTrue(TestSupport.waitFor(() -> failed(down), 10000));
        // Offline, the retry replaces failed_text with the no-connection message.
        assertEquals(app.getString(R.string.no_internet_text), text(down, R.id.failed_message));
        online(true);
        ApiConfig.baseUrl = ApiConfig.defaultBaseUrl;
        down.findViewById(R.id.failed_retry).performClick();
        // With the network and base URL restored, the same activity's retry fills its channel,
        // without a new screen being started.
        assertTrue(TestSupport.waitFor(() -> down.channel != null, 10000));
    }

    @Test
    public void tapPlaysByChannelType() {
        // Channel 2 plays inside the app, with its video id passed as the "id" extra.
        Intent youtube = tap(open("2", null));
        assertEquals(ActivityYoutubePlayer.class.getName(), youtube.getComponent().getClassName());
        assertEquals("stubvideo01", youtube.getStringExtra("id"));

        ActivityFCMDetail wuffy = open("3", null);
        // No player package is installed yet, so the tap shows a dialog; its yes button opens the
        // market page of the player package.
        wuffy.channelImage.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals("market://details?id=co.wuffy.player", shadowOf(wuffy).getNextStartedActivity().getDataString());
        // Registering the three player packages makes the next taps start the players instead of
        // the install dialog.
        for (String pkg : new String[]{"co.wuffy.player", "com.mxtech.videoplayer.ad", "org.videolan.vlc"}) {
            shadowOf(app.getPackageManager()).addPackage(pkg);
        }
        String stream = host + "/sh/upload/live.m3u8";
        // Channels 3, 4 and 5 hand the same stream to three outside players in three ways: by
        // component with a "path" extra, by package with the stream as data, and by component with
        // the stream as data.
        Intent player1 = tap(open("3", null));
        assertEquals("org.wuffy.videoplayer.WuffyPlayer", player1.getComponent().getClassName());
        assertEquals(stream, player1.getStringExtra("path"));
        Intent player2 = tap(open("4", null));
        assertEquals("com.mxtech.videoplayer.ad", player2.getPackage());
        assertEquals(stream, player2.getDataString());
        Intent player3 = tap(open("5", null));
        assertEquals("org.videolan.vlc.gui.video.VideoPlayerActivity", player3.getComponent().getClassName());
        assertEquals(stream, player3.getDataString());

        // Channel 6 opens its frame page in a custom tab (the session extra marks a custom tabs
        // intent), with the token from the token answer as the query parameter.
        Intent tab = tap(open("6", null));
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        assertEquals(host + "/sh/upload/frame.html?token=stub-token-7f3a", tab.getDataString());
        // a token request answered with an HTTP error opens nothing
        ActivityFCMDetail web = open("6", null);
        // Moved after open, so the detail still loads and only the token request made on the tap
        // goes to /gone.
        ApiConfig.baseUrl = host + "/gone";
        assertNull(tap(web));
        ApiConfig.baseUrl = ApiConfig.defaultBaseUrl;
        Intent rtmp = tap(open("7", null));
        assertEquals(ActivityRtmpPlayer.class.getName(), rtmp.getComponent().getClassName());
        assertEquals("rtmp://127.0.0.1/live/arena", rtmp.getStringExtra("url"));

        // AdMob: no interstitial loaded here, so playChannel() plays at once
        AppConfig.adsNetwork = "admob";
        ActivityFCMDetail url = open("8", null);
        // the banner and the interstitial load and hear that there is no ad: the banner goes
        ViewGroup ads = url.findViewById(R.id.adView);
        // Each poll advances the main looper by one simulated second so the ad loads can reach
        // their failure callbacks. The wait ends when the adView has no child left and the "Ads"
        // tag holds two failure logs, one for the banner and one for the interstitial.
        assertTrue(TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ads.getChildCount() == 0 && ShadowLog.getLogsForTag("Ads").stream()
                    .filter(log -> log.msg.startsWith("Ad failed to load")).count() == 2;
        }, 20000));
        url.channel.channel_type = null; // a channel served without a type plays as a stream
        Intent player = tap(url);
        assertEquals(ActivityStreamPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(stream, player.getStringExtra("url"));
        // Offline, the tap shows the network_required toast instead of starting a player.
        online(false);
        url.channelImage.performClick();
        assertEquals(app.getString(R.string.network_required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playersOpenTheirExtra() throws Exception {
        List<String> requested = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            byte[] body = "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\nseg0.ts\n#EXT-X-ENDLIST\n".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // HLS reads the playlist, then its segment; other URLs are read as they are
            play(ActivityStreamPlayer.class, "url", base + "/live.m3u8");
            // seg0.ts is named only inside the playlist, so a request for it shows that the player
            // parsed the .m3u8 as HLS.
            assertTrue(TestSupport.waitFor(() -> requested.contains("/seg0.ts"), 10000));
            // The .mp4 gets the same body, but the check is only that its own path was requested.
            play(ActivityStreamPlayer.class, "url", base + "/clip.mp4");
            assertTrue(TestSupport.waitFor(() -> requested.contains("/clip.mp4"), 10000));
        } finally {
            // Stopped in finally, so a failed wait does not leave the server running into the next
            // test.
            server.stop(0);
        }
        // no RTMP extension is served: the player reports its error after its retries (clock moved on)
        PlayerView rtmp = (PlayerView) play(ActivityRtmpPlayer.class, "url", "rtmp://127.0.0.1/live/arena");
        // One simulated second per poll lets the player's retry delays pass within the 20 s wait.
        assertTrue(TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return rtmp.getPlayer().getPlayerError() != null;
        }, 20000));

        WebView youtube = (WebView) play(ActivityYoutubePlayer.class, "id", "stubvideo01");
        // The video id from the extra becomes the embed URL, loaded with JavaScript enabled.
        assertEquals("https://www.youtube.com/embed/stubvideo01", shadowOf(youtube).getLastLoadedUrl());
        assertTrue(youtube.getSettings().getJavaScriptEnabled());
    }

    /**
     * Builds and sets up the player with one string extra and returns the first child of the
     * content frame. Callers cast it to the player's own view, a PlayerView or a WebView.
     */
    View play(Class<? extends Activity> player, String key, String value) {
        Activity activity = Robolectric.buildActivity(player, new Intent(app, player).putExtra(key, value)).setup().get();
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void shareSendsTitleNameTextAndUrl() {
        ActivityFCMDetail unknown = open("999", null);
        shadowOf(unknown).clickMenuItem(R.id.share); // not loaded: nothing to share
        assertNull(shadowOf(unknown).getNextStartedActivity());
        ActivityFCMDetail activity = open("1", null);
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text joins share_title and the channel name, then share_content, then
        // AppConfig.appShareUrl, separated by blank lines.
        assertEquals(app.getString(R.string.share_title) + " Sports One HD\n\n" + app.getString(R.string.share_content)
                + "\n\n" + AppConfig.appShareUrl, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
