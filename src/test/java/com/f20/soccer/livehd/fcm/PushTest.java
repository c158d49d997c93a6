/*
 * Feeds data messages to MyFirebaseMessagingService under Robolectric and checks what it posts
 * through the shadowed NotificationManager or shows as a dialog. receive builds each RemoteMessage
 * from a Bundle with a default title and message. take asserts that exactly one notification was
 * posted and clears the tray for the next check. The tests cover how old a message may be, the
 * picture notification for an outside app_url, and images fetched from the stub server or left at
 * their defaults. They also follow the tap through ActivitySplash and MainActivity to
 * ActivityFCMDetail, and check that while one of the app's screens is resumed the tray is cleared
 * and a dialog shows the message.
 */
package com.f20.soccer.livehd.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.f20.soccer.livehd.ActivityFCMDetail;
import com.f20.soccer.livehd.ActivityFix;
import com.f20.soccer.livehd.ActivitySplash;
import com.f20.soccer.livehd.AppConfig;
import com.f20.soccer.livehd.MainActivity;
import com.f20.soccer.livehd.R;
import com.f20.soccer.livehd.TestSupport;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    Application app;
    String host;
    NotificationManager notifications;

    /**
     * Runs before every test with the same stub server and providers as the splash tests, and
     * keeps the NotificationManager whose shadow records every posted notification.
     */
    @Before
    public void setUp() {
        host = TestSupport.host();
        TestSupport.providers();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the app's process is in the foreground, as while its screens are open
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        process.pkgList = new String[]{app.getPackageName()};
        // The shadow ActivityManager now reports this one process as the whole list of running
        // processes.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** A data message (title "t", message "m" unless given) handled by a new service. */
    void receive(String... keysAndValues) {
        // create() runs the service's onCreate, so each call gets a fresh service; pass one in to
        // reuse it.
        receive(Robolectric.buildService(MyFirebaseMessagingService.class).create().get(), keysAndValues);
    }

    void receive(MyFirebaseMessagingService service, String... keysAndValues) {
        Bundle data = new Bundle();
        data.putString("title", "t");
        data.putString("message", "m");
        // Arguments are key and value pairs laid over the defaults, so receive("title", "x")
        // replaces the title; an odd count fails by reading past the array's end.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(data));
    }

    /** The sender's "time" some minutes ago, in GMT+06:00. */
    static String time(int minutesAgo) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+06:00"));
        // The L keeps the product in long arithmetic; time(120) gives the wall clock two hours
        // ago, written in GMT+06:00.
        return format.format(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
    }

    List<Notification> posted() {
        // Every notification the shadow holds, including any that take has not yet cleared.
        return shadowOf(notifications).getAllNotifications();
    }

    /** The only posted notification, then cleared. */
    Notification take() {
        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        notifications.cancelAll();
        return notification;
    }

    View custom(Notification notification) {
        // Applies the notification's RemoteViews to a new view so the test can read the custom
        // layout's title, text and image.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void freshMessagePostsCustomNotificationStaleOneNone() {
        // A message stamped now with app_url open gets the custom layout, showing the default
        // title and message.
        receive("time", time(0), "app_url", "open");
        View view = custom(take());
        assertEquals("t", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("m", ((TextView) view.findViewById(R.id.text)).getText().toString());

        // Stamped two hours ago, the message posts nothing.
        receive("time", time(120));
        assertTrue(posted().isEmpty());
        // The same age with extime 180 is posted.
        receive("time", time(120), "extime", "180");
        take();
    }

    @Test
    public void otherAppUrlPostsPictureNotificationOpeningIt() {
        String icon = host + "/sh/upload/channel.png";
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The service is kept so a later message can go to the same instance.
        receive(service, "app_url", "https://shop.example/a", "small_icon", icon);
        Notification picture = take();
        assertEquals(Notification.BigPictureStyle.class.getName(), picture.extras.getString(Notification.EXTRA_TEMPLATE));
        // The tap opens the app_url itself, and the fetched small icon makes the notification
        // ongoing.
        assertEquals("https://shop.example/a", shadowOf(picture.contentIntent).getSavedIntent().getDataString());
        assertTrue((picture.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // A new service and an app_url with a prefix: the tap's data is the URL without the
        // prefix, and the notification is not ongoing.
        receive("app_url", "noHKhttps://shop.example/b", "small_icon", icon);
        picture = take();
        assertEquals("https://shop.example/b", shadowOf(picture.contentIntent).getSavedIntent().getDataString());
        assertEquals(0, picture.flags & Notification.FLAG_ONGOING_EVENT);
        // the first service's next message has no icon: not ongoing; all three share one channel
        receive(service, "app_url", "https://shop.example/c");
        assertEquals(0, take().flags & Notification.FLAG_ONGOING_EVENT);
        // All three notifications went to a single channel.
        assertEquals(1, notifications.getNotificationChannels().size());
    }

    @Test
    public void imagesComeFromTheirUrlsOrStayDefault() {
        receive("image", host + "/sh/upload/channel.png");
        ImageView image = custom(take()).findViewById(R.id.image);
        // An image from the stub server replaces the default drawable.
        assertNotEquals(R.drawable.football_noti_default, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Port 1 on this machine gives no image, so the default drawable stays.
        receive("image", "http://127.0.0.1:1/none.png");
        image = custom(take()).findViewById(R.id.image);
        assertEquals(R.drawable.football_noti_default, shadowOf(image.getDrawable()).getCreatedFromResId());

        // a small_icon that cannot be fetched: no icon, so not ongoing
        receive("app_url", "https://shop.example/a", "small_icon", "http://127.0.0.1:1/i.png");
        assertEquals(0, take().flags & Notification.FLAG_ONGOING_EVENT);
    }

    @Test
    public void tapOpensSplashWithTheItemThenItsDetail() {
        receive("id", "8", "link", "https://x.example/l");
        // The tap leads to ActivitySplash with id and link copied from the message, and with type
        // channel although the message gave none.
        Intent tap = shadowOf(take().contentIntent).getSavedIntent();
        assertEquals(ActivitySplash.class.getName(), tap.getComponent().getClassName());
        assertEquals("8", tap.getStringExtra("id"));
        assertEquals("https://x.example/l", tap.getStringExtra("link"));
        assertEquals("channel", tap.getStringExtra("type"));

        AppConfig.adsNetwork = "startapp";
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, tap).setup().get();
        // Each poll moves the looper's clock half a second, so the splash's delayed start comes
        // well within the twenty-second limit; peek leaves the intent in place for
        // getNextStartedActivity below.
        assertTrue(TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(splash).peekNextStartedActivity() != null;
        }, 20000));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("channel", main.getStringExtra("type"));
        // MainActivity, started from the forwarded intent, opens the item's detail with id 8.
        Intent detail = shadowOf(Robolectric.buildActivity(MainActivity.class, main).setup().get()).getNextStartedActivity();
        assertEquals(ActivityFCMDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("8", detail.getStringExtra("id"));
    }

    @Test
    public void openScreensClearTrayAndShowPushDialog() {
        String image = host + "/sh/upload/channel.png";
        // recreated, MainActivity still shows the push dialog
        ActivityController<MainActivity> recreated = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        receive("image", image, "id", "31", "type", "post");
        // A message with an id gives a dialog whose positive button reads Read more.
        assertEquals(app.getString(R.string.option_read_more), dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Pausing takes MainActivity out of the front, so the loop's first message is posted to
        // the tray.
        recreated.pause();
        ActivityController<? extends Activity> screen = null;
        for (Class<? extends Activity> type : Arrays.<Class<? extends Activity>>asList(MainActivity.class, ActivityFCMDetail.class, ActivityFix.class)) {
            // Only the screen from the previous round is paused, so at most one screen is resumed
            // at a time.
            if (screen != null) {
                screen.pause();
            }
            receive("image", image);
            // With no screen resumed, the message goes to the tray.
            assertFalse(posted().isEmpty());
            // Every screen gets data fix; ActivityFCMDetail also gets an id.
            Intent intent = new Intent(app, type).putExtra("data", "fix");
            if (type == ActivityFCMDetail.class) {
                intent.putExtra("id", "1");
            }
            screen = Robolectric.buildActivity(type, intent).setup();
            // Starting the screen empties the tray.
            assertTrue(posted().isEmpty());

            receive("id", "42", "type", "video"); // no image: the placeholder stays
            AlertDialog push = dialog();
            ImageView placeholder = push.findViewById(R.id.big_image);
            assertEquals(R.drawable.ic_thumbnail, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
            push.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Read more
            dialog(); // its listener runs from the main looper
            // Read more starts ActivityFCMDetail from the screen in front, with the message's id
            // and type.
            Intent detail = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(ActivityFCMDetail.class.getName(), detail.getComponent().getClassName());
            assertEquals("42", detail.getStringExtra("id"));
            assertEquals("video", detail.getStringExtra("type"));
        }
        // ActivityFix is in front
        receive("image", image, "id", "0");
        AlertDialog dialog = dialog();
        assertEquals(app.getString(R.string.option_ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        receive("image", image);
        // A further message while that dialog is open leaves it as the latest dialog.
        assertEquals(dialog, dialog());
        // ActivityFix, still resumed, is paused as each earlier screen was.
        screen.pause();
    }

    AlertDialog dialog() {
        // Idling first runs anything posted to the main looper, such as a dialog being shown or a
        // button's listener.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
