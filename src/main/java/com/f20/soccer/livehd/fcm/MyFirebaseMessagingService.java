/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived reads the
 * title, message, link, image, small_icon, id, time, extime, app_url and type fields, downloads
 * the images, and decides from the message's age whether it may be shown. It stores appUrl and
 * type in fields that showPictureNotification and showCustomNotification read to build the tap
 * intent, so those fields must be set before either method runs. An app_url other than "open"
 * yields a big-picture notification whose tap views that URI. An "open" or absent app_url yields a
 * custom-layout notification gated by the age check, and an absent one in the foreground is also
 * broadcast locally as "pushNotification".
 */
package com.f20.soccer.livehd.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import com.f20.soccer.livehd.ActivitySplash;
import com.f20.soccer.livehd.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Reset to null for each message and filled only when the small_icon URL starts with "h".
     */
    Bitmap smallIconBitmap;
    String messageId;
    /**
     * The sender's "time" field, or null when the message has none; a null value skips the age
     * check entirely.
     */
    String scheduledTime = "";
    String type;
    /**
     * The sender's app_url, or null when absent. Both show methods read it to choose the tap
     * target, and showPictureNotification may strip a "noHK" prefix from it in place until the
     * next message overwrites it.
     */
    String appUrl = "";
    /**
     * Static, so one instance is shared across all service objects; each custom notification
     * reassigns it with a fresh collapsed layout.
     */
    private static RemoteViews remoteViews;
    /**
     * User-visible name of the "channel_id" channel created in showCustomNotification.
     */
    CharSequence channelName = "Football";
    NotificationManager notificationManager;
    Notification notification;
    PendingIntent pendingIntent;
    private NotificationCompat.Builder builder;
    Intent intent;
    /**
     * Reset to true for each message and set to false only when the age check finds the message
     * too old. It gates custom notifications; picture notifications are posted regardless.
     */
    boolean shouldShow = true;
    /**
     * Reset to 60 for each message and replaced by the sender's extime value when one is present.
     */
    int validityMinutes = 60; // In Minutes
    private SharedPreferences preferences;
    Date createdDate = new Date();
    /**
     * Fixed when the service object is created.
     */
    long startTime = createdDate.getTime();
    Calendar calendar = Calendar.getInstance();
    /**
     * Only the millisecond field of the creation time, 0 to 999.
     */
    int millisecond = calendar.get(Calendar.MILLISECOND);


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        // Both version branches make the same assignment and ignore any failure; the same
        // assignment is then repeated below without a guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            try {


                preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());



            }catch (Exception e){
            }


        } else {


            try {
                preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());


            }catch (Exception e){
            }



        }

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());


        // Debug log of the data fields; Map.get yields null for any key the sender omitted.
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        Log.d("MyFirebaseMsgService", "Notification Message Body: " + remoteMessage.getData().get("title"));
        Log.d("MyFirebaseMsgService", "Notification Message Link: " + remoteMessage.getData().get("link"));
        Log.d("MyFirebaseMsgService", "Notification Message Image: " + remoteMessage.getData().get("image"));
        Log.d("MyFirebaseMsgService", "Notification Message app_url: " + remoteMessage.getData().get("app_url"));
        Log.d("MyFirebaseMsgService", "Notification Message small_icon: " + remoteMessage.getData().get("small_icon"));
        Log.d("MyFirebaseMsgService", "Notification Message id: " + remoteMessage.getData().get("id"));
        Log.d("MyFirebaseMsgService", "Notification Message time: " + remoteMessage.getData().get("time"));
        Log.d("MyFirebaseMsgService", "Notification Message extime: " + remoteMessage.getData().get("extime"));
        Log.d("MyFirebaseMsgService", "Notification Message type: " + remoteMessage.getData().get("type"));


        String imageUrl = remoteMessage.getData().get("image");
        String small_icon_url = remoteMessage.getData().get("small_icon");
        // The large image is fetched on this thread before anything is posted. A missing or bad
        // URL yields null through downloadBitmap, which the notification builders receive as-is.
        Bitmap bitmap = downloadBitmap(imageUrl);

        smallIconBitmap = null;
        // Only a URL starting with "h", such as one beginning with http, is downloaded. Any other
        // value, or none, leaves the small icon null.
        if (small_icon_url != null && small_icon_url.startsWith("h")){
            smallIconBitmap = downloadBitmap(small_icon_url);
        }


        messageId = remoteMessage.getData().get("id");
        scheduledTime = remoteMessage.getData().get("time");

        // An extime that is not an integer throws NumberFormatException out of this method, and
        // nothing is posted for that message.
        validityMinutes = 60;
        if (remoteMessage.getData().get("extime") != null){
            validityMinutes = Integer.parseInt( remoteMessage.getData().get("extime"));
        }



        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("message");
        String link = remoteMessage.getData().get("link");
        // These two fields, rather than parameters, carry the tap target into the show methods.
        this.appUrl = remoteMessage.getData().get("app_url");
        this.type = remoteMessage.getData().get("type");


        // Message age is the sender's "time" (dd/MM/yyyy HH:mm:ss, parsed in the device zone)
        // measured against the current wall clock in GMT+06:00. A parse failure leaves a date
        // null, and the resulting exception is swallowed with shouldShow left true.
        this.shouldShow = true;
        if(scheduledTime!=null){
            try{
                SimpleDateFormat startDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date startD = null;
                try {
                    startD = startDate.parse(scheduledTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                //set EndDate
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+06:00"));
                // Formats the current GMT+06:00 wall-clock time in the same pattern as the
                // sender's time. MONTH is zero-based, hence the + 1, and each field is
                // zero-padded: day 5 becomes "05" and hour 9 becomes "09".
                String now = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH))+"/"+String.format("%02d", (cal.get(Calendar.MONTH) + 1))+"/"+String.format("%02d", cal.get(Calendar.YEAR));
                StringBuilder endDateBuilder = new StringBuilder(now);
                endDateBuilder.append(" ");
                endDateBuilder.append(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)));
                endDateBuilder.append(":");
                endDateBuilder.append(String.format("%02d", cal.get(Calendar.MINUTE)));
                endDateBuilder.append(":");
                endDateBuilder.append(String.format("%02d", cal.get(Calendar.SECOND)));





                // Both strings are parsed in the device zone. The GMT+06:00 digits are therefore
                // compared as if they were local, and the difference equals the real age only when
                // the sender's time is also GMT+06:00 wall-clock time.
                SimpleDateFormat endDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date endD = null;
                try {
                    endD = endDate.parse(endDateBuilder.toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                long diffInSec = TimeUnit.MILLISECONDS.toSeconds(endD.getTime() - startD.getTime());
                long diffInMin = TimeUnit.MILLISECONDS.toMinutes(endD.getTime() - startD.getTime());
                long diffInHours = TimeUnit.MILLISECONDS.toHours(endD.getTime() - startD.getTime());
                long diffInDays = TimeUnit.MILLISECONDS.toDays(endD.getTime() - startD.getTime());

                // The message is shown if its age in seconds or in minutes is below
                // validityMinutes. With a window of 60, an age of 59 min 30 s is 3570 s and 59
                // min, so it is shown; an age of 61 min is 3660 s and 61 min, so it is hidden. A
                // sender time in the future gives a negative age and is shown.
                if (diffInSec < validityMinutes){
                    this.shouldShow = true;
                } else if (diffInMin < validityMinutes){
                    this.shouldShow = true;
                } else {
                    this.shouldShow = false;
                }

            }catch (Exception e){

            }
        }

        // With no app_url, both the foreground and background paths end in a custom notification
        // that carries the small icon and is gated by shouldShow. The foreground path broadcasts
        // the message first.
        if (appUrl == null) {
            if (!AppStateUtils.isAppInBackground(getApplicationContext())) {


                // app is in foreground: the open screen shows the message in its in-app dialog
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("id", messageId);
                pushNotification.putExtra("title", title);
                pushNotification.putExtra("message", message);
                pushNotification.putExtra("image_url", imageUrl);
                pushNotification.putExtra("type", type);
                // Only receivers registered in this process for the "pushNotification" action get
                // it, with the extras id, title, message, image_url and type.
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                if (appUrl != null) {
                    if(appUrl.equals("open")){
                        if (this.shouldShow){
                            showCustomNotification(true, messageId, title, message, link, bitmap, null);
                        }
                    } else{
                        showPictureNotification(messageId, title, message, link, bitmap, null);
                    }
                } else {
                    if (this.shouldShow){
                        showCustomNotification(true, messageId, title, message, link, bitmap, smallIconBitmap);
                    }
                }

            } else { // app is in background

                if (appUrl != null) {
                    if(appUrl.equals("open")){
                        if (this.shouldShow){
                            showCustomNotification(true, messageId, title, message, link, bitmap, null);
                        }
                    } else{
                        showPictureNotification(messageId, title, message, link, bitmap, null);
                    }
                } else {
                    if (this.shouldShow){
                        showCustomNotification(true, messageId, title, message, link, bitmap, smallIconBitmap);
                    }
                }
            }
        } else {
            if (appUrl != null) {
                // An app_url of "open" gives a custom notification without the small icon, gated
                // by shouldShow. Any other value gives a picture notification that keeps the small
                // icon and is not gated.
                if(appUrl.equals("open")){
                    if (this.shouldShow){
                        showCustomNotification(true, messageId, title, message, link, bitmap, null);
                    }
                } else{
                    showPictureNotification(messageId, title, message, link, bitmap, smallIconBitmap);
                }
            } else {
                if (this.shouldShow){
                    showCustomNotification(true, messageId, title, message, link, bitmap, smallIconBitmap);
                }
            }
        }




    }


    /**
     * Posts a big-picture notification. bigPicture is the expanded image and smallIconBitmap, when
     * non-null, becomes the large icon. Callers reach it only with a non-null appUrl, which it
     * dereferences once a small icon is present.
     */
    private void showPictureNotification(String id, String title, String message, String url, Bitmap bigPicture, Bitmap smallIconBitmap) {
        NotificationManager mNM;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            try {
                mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            }catch (Exception e){
            }


        } else {


            try {
                mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            }catch (Exception e){
            }



        }


        // The unguarded assignment that the rest of the method uses.
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Boolean ongoing = false;
            Bitmap largeIcon;
            int smallIcon;
            // A small icon makes the notification ongoing unless appUrl is "open" or starts with
            // "noHK". The marker is removed from the field itself: "noHKabc" becomes "abc" before
            // it is parsed as the view URI below. replace drops every occurrence, not just the
            // prefix.
            if (smallIconBitmap != null) {
                ongoing = true;
                if (appUrl.equals("open")) {
                    ongoing = false;
                    largeIcon = smallIconBitmap;
                    smallIcon = R.drawable.ic_stat_onesignal_default;
                } else {
                    if (appUrl.startsWith("noHK")){
                        ongoing = false;
                        appUrl = appUrl.replace("noHK", "");
                    }
                    largeIcon =  smallIconBitmap;
                    smallIcon = R.drawable.ic_stat_shop;
                }
            } else {
                // Without a small icon, the large icon comes from the app's own drawable and the
                // notification is not ongoing.
                largeIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_notification_large_icon);
                smallIcon = R.drawable.ic_stat_onesignal_default;
            }

            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.bigPicture(bigPicture);
            style.setBigContentTitle(title);
            // The two-argument fromHtml exists only from API 24, which this O-and-later branch
            // satisfies.
            style.setSummaryText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));

            if (appUrl != ""){
                intent = new Intent(getApplicationContext(), ActivitySplash.class);
                intent.putExtra("id", id);
                intent.putExtra("link", url);
                if (this.type == null){
                    intent.putExtra("type", "channel");
                } else {
                    intent.putExtra("type", this.type);
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            // Since appUrl is non-null here, this decides the final tap target. "open" reopens
            // ActivitySplash without extras; any other value opens an ACTION_VIEW for the parsed
            // URI.
            if (appUrl != null) {
                if(appUrl.equals("open")){
                    intent = new Intent(getApplicationContext(), ActivitySplash.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else{
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }

            // PendingIntents are matched by action, data and component, not extras. Earlier
            // notifications with the same target therefore share this one, and FLAG_UPDATE_CURRENT
            // gives them the newest extras.
            PendingIntent pendingIntentClick = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);



            // One channel for these notifications, registered again with the same id each time.
            NotificationChannel mChannel = new NotificationChannel("my_channel_id_001", "My Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            mNM.createNotificationChannel(mChannel);

            // On O and later a notification must name a channel, here the one just registered.
            NotificationCompat.Builder notification = new NotificationCompat.Builder(getBaseContext(),mChannel.getId());
            // On O and later the channel's settings, not these per-notification defaults and
            // sound, decide how it alerts.
            notification.setContentTitle(title).setLargeIcon(largeIcon).setSmallIcon(smallIcon).setContentText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)).setStyle(style)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true).setOngoing(ongoing).setBadgeIconType(R.mipmap.ic_launcher).setContentIntent(pendingIntentClick).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));


            Notification mNotification = notification.build();
            // The long posting time is truncated to int for the notification id.
            mNM.notify((int) System.currentTimeMillis(), mNotification);


        } else {



            // Mirrors the O branch's icon, ongoing and tap-intent choices, but without a channel.
            // Sound, vibration and priority are set on the builder itself.
            Boolean ongoing = false;
            Bitmap largeIcon;
            int smallIcon;
            if (smallIconBitmap != null) {
                ongoing = true;
                if (appUrl.equals("open")) {
                    ongoing = false;
                    largeIcon = smallIconBitmap;
                    smallIcon = R.drawable.ic_stat_onesignal_default;
                } else{
                    if (appUrl.startsWith("noHK")){
                        ongoing = false;
                        appUrl = appUrl.replace("noHK", "");
                    }
                    largeIcon =  smallIconBitmap;
                    smallIcon = R.drawable.ic_stat_shop;
                }
            } else {
                largeIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_notification_large_icon);
                smallIcon = R.drawable.ic_stat_onesignal_default;
            }

            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.bigPicture(bigPicture);
            style.setBigContentTitle(title);
            // The single-argument fromHtml is the only form available below API 24.
            style.setSummaryText(Html.fromHtml(message));

            if (appUrl != ""){
                intent = new Intent(getApplicationContext(), ActivitySplash.class);
                intent.putExtra("id", id);
                intent.putExtra("link", url);
                if (this.type == null){
                    intent.putExtra("type", "channel");
                } else {
                    intent.putExtra("type", this.type);
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            if (appUrl != null) {
                if(appUrl.equals("open")){
                    intent = new Intent(getApplicationContext(), ActivitySplash.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else{
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }

            PendingIntent pendingIntentClick = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);



            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mNotifyBuilder;
            NotificationManager mNotificationManager;

            // In the vibration pattern, the first value is the delay before vibrating; the rest
            // alternate on and off in milliseconds, here 1 s each.
            mNotifyBuilder = new NotificationCompat.Builder(this)
                    .setLargeIcon(largeIcon)
                    .setSmallIcon(smallIcon)
                    .setContentTitle(title)
                    .setOngoing(ongoing)
                    .setContentText(Html.fromHtml(message))
                    .setStyle(style)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setPriority(Integer.MAX_VALUE)
                    .setSound(defaultSoundUri)
                    .setAutoCancel(true);
            // Set pending intent
            mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyBuilder.setContentIntent(pendingIntentClick);



            // Post a notification
            mNotificationManager.notify((int) System.currentTimeMillis(), mNotifyBuilder.build());


        }





    }


    /**
     * Posts a notification with custom collapsed and expanded layouts showing an image, the title
     * and the message. collapse true shows bigPicture, or the default football drawable when it is
     * null; false shows the launcher icon. Every call in onMessageReceived passes true.
     */
    private void showCustomNotification(boolean collapse, String messageId, String title, String message, String link, Bitmap bigPicture, Bitmap smallIconBitmap) {




        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            try {
                notificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            }catch (Exception e){
            }


        } else {


            try {
                notificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            }catch (Exception e){
            }



        }


        // The unguarded assignment that the rest of the method uses.
        notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Built against "notify_001", but on O and later the channel is switched to "channel_id"
        // before the notification is built.
        builder = new NotificationCompat.Builder(getApplicationContext(), "notify_001");
        remoteViews = new RemoteViews(getPackageName(), R.layout.custom_push_live);
        if(collapse){
            if(bigPicture==null){
                remoteViews.setImageViewResource(R.id.image,R.drawable.football_noti_default);
            }
            else{
                remoteViews.setImageViewBitmap(R.id.image, bigPicture);
            }
        }
        else{
            remoteViews.setImageViewResource(R.id.image,R.mipmap.ic_launcher);
        }
        remoteViews.setTextViewText(R.id.title,title);
        // setTextViewText shows the text as given, so HTML in the message appears literally,
        // unlike in the picture notification.
        remoteViews.setTextViewText(R.id.text,message);



        RemoteViews bigRemoteViews = new RemoteViews(getPackageName(), R.layout.custom_push_expanded);
        if(collapse){
            if(bigPicture==null){
                bigRemoteViews.setImageViewResource(R.id.image,R.drawable.football_noti_default);
            }
            else{
                bigRemoteViews.setImageViewBitmap(R.id.image, bigPicture);
            }
        }
        else{
            bigRemoteViews.setImageViewResource(R.id.image,R.mipmap.ic_launcher);
        }
        bigRemoteViews.setTextViewText(R.id.title,title);
        bigRemoteViews.setTextViewText(R.id.text,message);

        if (appUrl != ""){
            intent = new Intent(getApplicationContext(), ActivitySplash.class);
            intent.putExtra("id", messageId);
            intent.putExtra("link", link);
            if (type == null){
                intent.putExtra("type", "channel");
            } else {
                intent.putExtra("type", type);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // With a null appUrl, the ActivitySplash intent above stands, carrying id, link and a type
        // that defaults to "channel". "open" replaces it with a plain ActivitySplash intent; any
        // other value replaces it with an ACTION_VIEW of that URI.
        if (appUrl != null) {
            if(appUrl.equals("open")){
                intent = new Intent(getApplicationContext(), ActivitySplash.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else{
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }

        // Like the picture notification, request code 0 with FLAG_UPDATE_CURRENT lets earlier
        // notifications that have the same target share this PendingIntent and its newest extras.
        pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);




        builder.setSmallIcon(R.drawable.ic_stat_onesignal_default);
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.build().flags = Notification.FLAG_SHOW_LIGHTS;


        // The collapsed view comes from remoteViews and the expanded view from bigRemoteViews. No
        // standard title or text is set, so the layouts carry all visible content.
        builder.setContent(remoteViews);





        builder.setContentIntent(pendingIntent);
        builder.setCustomBigContentView(bigRemoteViews);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registered again on every post. For an existing id, Android only updates the name
            // and keeps the user's importance, light and vibration settings.
            NotificationChannel notificationChannel = new NotificationChannel("channel_id", channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(false);
            notificationChannel.enableLights(true);
            // Vibration alternates off and on durations in milliseconds, starting with a 100 ms
            // delay.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId("channel_id");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // code for oreo goes here
            notification = builder.build();
            // Each notification gets its own id, the posting time truncated to int.
            notificationManager.notify((int) System.currentTimeMillis(), notification);
        }




        // Below O no channel exists, so the default notification sound is set on the builder
        // before posting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                builder.setSound(notificationSound);
            }
            notification = builder.build();
            notificationManager.notify((int) System.currentTimeMillis(), notification);
        }


    }


    /**
     * Returns null on any failure, including a null or malformed URL.
     */
    public Bitmap downloadBitmap(String url) {
        // Makes a blocking HTTP request on the calling thread; onMessageReceived calls it up to
        // twice per message.
        try {
            URL urlConnection = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlConnection
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            // decodeStream returns null for data it cannot decode, and that null is returned
            // as-is.
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();

            return myBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
