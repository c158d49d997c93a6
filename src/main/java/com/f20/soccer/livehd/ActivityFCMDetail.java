/*
 * Fetches one post or video named by a notification's extras, shows it, and launches a player for
 * it. onCreate sets up ads and the toolbar, then calls loadContent, and fetchDetail fills the
 * shared channel field asynchronously. populateView binds that channel and attaches the image tap,
 * which is routed through three copies of the same player-choice chain: inline for startapp, in
 * playChannel for admob, and in the interstitial's onAdClosed. While the screen is resumed, a
 * local broadcast receiver turns incoming pushes into a dialog that can stack another copy of this
 * screen. channel stays null until a detail response succeeds, so code that can run earlier must
 * check it.
 */
package com.f20.soccer.livehd;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.f20.soccer.livehd.callbacks.CallbackChannelDetail;
import com.f20.soccer.livehd.fcm.AppStateUtils;
import com.f20.soccer.livehd.models.Channel;
import com.f20.soccer.livehd.models.Setting;
import com.f20.soccer.livehd.rests.ApiInterface;
import com.f20.soccer.livehd.rests.RestAdapter;
import com.f20.soccer.livehd.utils.NetworkCheck;
import com.f20.soccer.livehd.utils.Tools;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.ads.banner.Mrec;
import com.startapp.sdk.adsbase.StartAppAd;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Detail screen opened from a push notification. It reads the content id and type from the intent,
 * fetches the post or video, shows the ad network chosen by AppConfig.adsNetwork, and picks a player
 * from the channel's channel_type when the image is tapped.
 */
public class ActivityFCMDetail extends AppCompatActivity {

    /**
     * Null until a successful detail response. The player chains read it without a check, which
     * holds only because the image listener that leads to them is attached in populateView after
     * this is set.
     */
    Channel channel;
    /**
     * Taken from the "id" extra and passed unchanged to getVideoDetail or getPostDetail, so a
     * missing extra sends null to the API.
     */
    String contentId;
    /**
     * Defaults to "" so fetchDetail's equals call has a value when no "type" extra exists; any
     * value other than exactly "video" fetches a post.
     */
    String contentType = "";

    View parentLayout;
    CoordinatorLayout contentLayout;
    View progressView;
    ImageView channelImage;
    TextView channelNameView;
    TextView channelCategoryView;
    WebView descriptionView;
    CollapsingToolbarLayout collapsingToolbar;
    AppBarLayout appBar;
    View rootView;

    /**
     * Built at the end of onCreate, registered in onResume and unregistered in onPause, so push
     * dialogs appear only while this screen is in the foreground.
     */
    BroadcastReceiver pushReceiver;

    /**
     * Created only when adsNetwork is "admob"; with any other network this and interstitialAd stay
     * null, which playChannel checks before showing.
     */
    private AdView bannerAd;
    private LinearLayout adContainer;
    private InterstitialAd interstitialAd;

    /**
     * Replaced by a fresh call on every load and retry.
     */
    private Call<CallbackChannelDetail> detailCall = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif_detail);
        rootView = findViewById(android.R.id.content);
        // Runs for every ads network, before the network-specific setup; setupBannerAd initializes
        // the SDK a second time.
        initAdSdk();

        // Two independent checks: any adsNetwork value other than these two shows no banner,
        // creates no interstitial, and leaves the image tap doing nothing.
        if (AppConfig.adsNetwork.equals("startapp")) {
            showMrecBanner();
        }

        if(AppConfig.adsNetwork.equals("admob")) {
        setupBannerAd();
        setupInterstitialAd();
        }

        setupToolbar();

        // Retrieve extras
        Intent intent = getIntent();
        // Read before the views are looked up, but only used later by fetchDetail.
        contentId = intent.getStringExtra("id");

        //Extract push data from intent
        if (getIntent().getExtras() != null) {
            // Assigns contentType only when a "type" key is present, so without one it keeps its
            // "" default and the post endpoint is used.
            for (String key : getIntent().getExtras().keySet()) {
                if (key.equals("type")) {
                    contentType = intent.getStringExtra("type");
                }
            }
        }

        // Initialize views
        parentLayout = findViewById(R.id.lyt_parent);
        contentLayout = findViewById(R.id.lyt_content);
        progressView = findViewById(R.id.lyt_progress);
        channelImage = findViewById(R.id.channel_image);
        channelNameView = findViewById(R.id.channel_name);
        channelCategoryView = findViewById(R.id.channel_category);
        descriptionView = findViewById(R.id.channel_description);
        // Must follow the view lookups, because showLoadState immediately changes contentLayout
        // and progressView visibility.
        loadContent();

        // Push notification
        pushReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver is also registered for "registrationComplete"; those broadcasts
                // fail this check and are ignored.
                if (intent.getAction().equals("pushNotification")) {
                    String id = intent.getStringExtra("id");
                    String title = intent.getStringExtra("title");
                    String message = intent.getStringExtra("message");
                    String image_url = intent.getStringExtra("image_url");
                    String type = intent.getStringExtra("type");
                    LayoutInflater pushLayout = LayoutInflater.from(ActivityFCMDetail.this);
                    View viewDialog = pushLayout.inflate(R.layout.custom_dialog, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityFCMDetail.this);
                    alertDialogBuilder.setView(viewDialog);
                    TextView pushTitle = (TextView) viewDialog.findViewById(R.id.title);
                    TextView pushMessage = (TextView) viewDialog.findViewById(R.id.message);
                    ImageView pushImage = (ImageView) viewDialog.findViewById(R.id.big_image);

                    // A null id shows nothing. An id of "0" gives an information-only dialog with
                    // OK. Any other id offers a read-more button that opens a new instance of this
                    // screen for that id and type.
                    if (id != null) {
                        if (id.equals("0")) {
                            pushTitle.setText(title);
                            pushMessage.setText(Html.fromHtml(message));
                            // Spaces in the image URL are escaped before loading, e.g. "my
                            // pic.jpg" becomes "my%20pic.jpg"; the thumbnail drawable shows until
                            // the image arrives.
                            Picasso.get()
                                    .load(image_url == null ? null : image_url.replace(" ", "%20"))
                                    .placeholder(R.drawable.ic_thumbnail)
                                    .into(pushImage);
                            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.option_ok), null);
                        } else {
                            pushTitle.setText(title);
                            pushMessage.setText(Html.fromHtml(message));
                            Picasso.get()
                                    .load(image_url == null ? null : image_url.replace(" ", "%20"))
                                    .placeholder(R.drawable.ic_thumbnail)
                                    .into(pushImage);
                            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.option_read_more), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // This local intent shadows the broadcast intent; the captured
                                    // id and type are the values read from the broadcast.
                                    Intent intent = new Intent(getApplicationContext(), ActivityFCMDetail.class);
                                    intent.putExtra("id", id);
                                    intent.putExtra("type", type);
                                    startActivity(intent);
                                }
                            });
                            alertDialogBuilder.setNegativeButton(getResources().getString(R.string.option_dismis), null);
                        }

                        // Not cancelable, so the user must tap one of the buttons to close it.
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.show();
                    }
                }
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.share:
                // Nothing to share until the channel has loaded.
                if (channel == null) {
                    return true;
                }
                // Html.fromHtml turns the resource strings into plain text; the shared text is
                // title plus channel name, a blank line, the content string, a blank line, then
                // AppConfig.appShareUrl.
                String shareTitle = Html.fromHtml(getResources().getString(R.string.share_title) + " " + channel.channel_name).toString();
                String shareContent = Html.fromHtml(getResources().getString(R.string.share_content)).toString();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n\n" + shareContent + "\n\n" +
                        AppConfig.appShareUrl);
                intent.setType("text/plain");
                startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Push notifications
    @Override
    protected void onResume() {
        super.onResume();
        // The same receiver is registered under two filters; the single unregisterReceiver in
        // onPause removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver,
                new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver,
                new IntentFilter("pushNotification"));
        // Clears this app's pending notifications each time the screen comes to the front.
        AppStateUtils.cancelAllNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Unregistering here keeps broadcasts from building dialogs while the activity is not in
        // the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onPause();
    }

    private void loadContent() {
        // Switches to the content area at once and hides the spinner on a fixed timer, whether or
        // not the fetch has finished; a later failure swaps in the error panel.
        showLoadState(false, "");
        fetchDetail();
    }


    private void fetchDetail() {
        // A new API instance is built per request; the same path serves the first load and every
        // retry.
        ApiInterface apiInterface = RestAdapter.createAPI();
        // Case-sensitive match: only exactly "video" selects the video endpoint.
        if (contentType.equals("video")) {
            detailCall = apiInterface.getVideoDetail(contentId);
        } else {
            detailCall = apiInterface.getPostDetail(contentId);
        }

        detailCall.enqueue(new Callback<CallbackChannelDetail>() {
            @Override
            public void onResponse(Call<CallbackChannelDetail> call, Response<CallbackChannelDetail> response) {
                CallbackChannelDetail resp = response.body();
                // body() is null for HTTP error codes. The status must be exactly "ok" for
                // resp.post to become the channel; anything else shows the error panel.
                if (resp != null && resp.status.equals("ok")) {
                    channel = resp.post;
                    populateView();
                } else {
                    showLoadError();
                }
            }

            @Override
            public void onFailure(Call<CallbackChannelDetail> call, Throwable t) {
                // A canceled call stays silent; any other network failure shows the error panel.
                if (!call.isCanceled()) {
                    showLoadError();
                }
            }
        });
    }

    /**
     * The message depends on connectivity at the time of the error: the generic failure text when
     * a network exists, the no-internet text otherwise.
     */
    private void showLoadError() {
        if (NetworkCheck.isNetworkAvailable(this)) {
            showLoadState(true, getString(R.string.failed_text));
        } else {
            showLoadState(true, getString(R.string.no_internet_text));
        }
    }

    // Open custom tab
    private void openCustomTab() {
        // Fetches a fresh token on every launch and stores it in the shared static AppConfig.token
        // before it is used.
        ApiInterface apiCalls = RestAdapter.createAPI();

        Call<Setting> getToken = apiCalls.getToken();

        getToken.enqueue(new Callback<Setting>() {
            @Override
            public void onResponse(Call<Setting> call, Response<Setting> response) {
                // An HTTP error has no body: silent, like the failures below.
                if (response.body() == null) {
                    return;
                }
                // The token is appended raw to channel_url, e.g. a URL ending in "?t=" and a token
                // "abc" open "...?t=abc".
                AppConfig.token = response.body().gettoken();
                android.support.customtabs.CustomTabsIntent.Builder builder = new android.support.customtabs.CustomTabsIntent.Builder();
                // Tints the tab toolbar with the app's primary color and uses the back-arrow
                // drawable as its close button.
                builder.setToolbarColor(ContextCompat.getColor(ActivityFCMDetail.this, R.color.colorPrimary));
                builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_back));
                builder.setShowTitle(true);
                builder.addDefaultShareMenuItem();
                android.support.customtabs.CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(ActivityFCMDetail.this, Uri.parse(channel.channel_url + AppConfig.token));
            }


            @Override
            public void onFailure(Call<Setting> call, Throwable t) {
                // Only failures whose message starts with "Unable" produce a toast; every other
                // failure, like a bodiless response, opens nothing and shows nothing.
                if (t.getMessage() != null && t.getMessage().startsWith("Unable")) {
                    Toast.makeText(getApplicationContext(), "Server Down" + "\nPlease contact administrator", Toast.LENGTH_LONG).show();
                }
            }
        });
    }



    // AdMob interstitial
    private void setupInterstitialAd() {
        // The first ad is requested here, so it may be ready by the time the user taps the image.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(AppConfig.admobInterstitialId);
        interstitialAd.loadAd(Tools.getAdRequest(this));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Requests the next ad before dispatching, so a later tap can show an interstitial
                // again; playback starts only after the ad closes.
                interstitialAd.loadAd(Tools.getAdRequest(ActivityFCMDetail.this));
                if (NetworkCheck.isNetworkAvailable(ActivityFCMDetail.this)) {
                    if (channel.channel_type != null && channel.channel_type.equals("YOUTUBE")) {
                        Intent intent = new Intent(ActivityFCMDetail.this, ActivityYoutubePlayer.class);
                        intent.putExtra("id", channel.video_id);
                        startActivity(intent);

                    } else if ("Player1".equals(channel.channel_type)) {
                        // An installed external app gets the stream directly; otherwise the
                        // install dialog names the app and its store package id.
                        if (isPackageInstalled(ActivityFCMDetail.this, "co.wuffy.player")) {
                            launchWuffyPlayer(channel.channel_name, channel.channel_url);

                        } else {
                            showPlayerInstallDialog(getString(R.string.wuffy_player), "co.wuffy.player", false);
                        }

                    } else if ("Player2".equals(channel.channel_type)) {
                        if (isPackageInstalled(ActivityFCMDetail.this, "com.mxtech.videoplayer.ad")) {
                            launchMxPlayer(channel.channel_name, channel.channel_url);

                        } else {
                            showPlayerInstallDialog(getString(R.string.mx_player), "com.mxtech.videoplayer.ad", false);
                        }

                    } else if ("Player3".equals(channel.channel_type)) {
                        if (isPackageInstalled(ActivityFCMDetail.this, "org.videolan.vlc")) {
                            launchVlcPlayer(channel.channel_name, channel.channel_url);

                        } else {
                            showPlayerInstallDialog(getString(R.string.vlc_player), "org.videolan.vlc", false);
                        }

                    } else if ("you_iframe".equals(channel.channel_type)) {
                        openCustomTab();

                    } else if (channel.channel_url != null && channel.channel_url.startsWith("rtmp://")) {
                        Intent intent = new Intent(ActivityFCMDetail.this, ActivityRtmpPlayer.class);
                        intent.putExtra("url", channel.channel_url);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(ActivityFCMDetail.this, ActivityStreamPlayer.class);
                        intent.putExtra("url", channel.channel_url);
                        startActivity(intent);
                    }

                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(
                            R.string.network_required), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Shows the interstitial if loaded, otherwise plays the channel directly
    private void playChannel() {
        // A loaded interstitial is shown and playback is left to its onAdClosed. Otherwise the
        // same chain runs at once, so any change to the chain must be repeated in all three
        // copies.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            // Start the activity
            if (NetworkCheck.isNetworkAvailable(this)) {
                if (channel.channel_type != null && channel.channel_type.equals("YOUTUBE")) {
                    Intent intent = new Intent(this, ActivityYoutubePlayer.class);
                    intent.putExtra("id", channel.video_id);
                    startActivity(intent);

                } else if ("Player1".equals(channel.channel_type)) {
                    if (isPackageInstalled(this, "co.wuffy.player")) {
                        launchWuffyPlayer(channel.channel_name, channel.channel_url);

                    } else {
                        showPlayerInstallDialog(getString(R.string.wuffy_player), "co.wuffy.player", false);
                    }

                } else if ("Player2".equals(channel.channel_type)) {
                    if (isPackageInstalled(this, "com.mxtech.videoplayer.ad")) {
                        launchMxPlayer(channel.channel_name, channel.channel_url);

                    } else {
                        showPlayerInstallDialog(getString(R.string.mx_player), "com.mxtech.videoplayer.ad", false);
                    }

                } else if ("Player3".equals(channel.channel_type)) {
                    if (isPackageInstalled(this, "org.videolan.vlc")) {
                        launchVlcPlayer(channel.channel_name, channel.channel_url);

                    } else {
                        showPlayerInstallDialog(getString(R.string.vlc_player), "org.videolan.vlc", false);
                    }

                } else if ("you_iframe".equals(channel.channel_type)) {
                    openCustomTab();

                } else if (channel.channel_url != null && channel.channel_url.startsWith("rtmp://")) {
                    Intent intent = new Intent(this, ActivityRtmpPlayer.class);
                    intent.putExtra("url", channel.channel_url);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(this, ActivityStreamPlayer.class);
                    intent.putExtra("url", channel.channel_url);
                    startActivity(intent);
                }

            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(
                        R.string.network_required), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Player installer dialog
    private void showPlayerInstallDialog(String name, final String packageId, boolean force_update) {
        // Reuses the update_dialog layout as an install prompt: the what's-new view is hidden, and
        // the text, title and buttons are overwritten.
        final Dialog dialog = new Dialog(ActivityFCMDetail.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // download_msg is formatted with the player name, and the body prepends a line naming the
        // required player.
        String text = getString(R.string.download_msg, name);
        dialog.setContentView(R.layout.update_dialog);
        final TextView positive = (TextView) dialog.findViewById(R.id.yes);
        final TextView negative = (TextView) dialog.findViewById(R.id.no);
        final TextView extraNew = (TextView) dialog.findViewById(R.id.Wnew);
        final TextView title = (TextView) dialog.findViewById(R.id.textTitle);
        final TextView textview = (TextView) dialog.findViewById(R.id.text);
        final ImageView imageView = (ImageView) dialog.findViewById(R.id.image);
        positive.setText(R.string.download);
        negative.setText(R.string.cancel);
        textview.setText("To play this channel you need " + name + "\n\n" + text);
        textview.setTextColor(Color.WHITE);
        textview.setVisibility(View.VISIBLE);
        negative.setVisibility(View.VISIBLE);
        extraNew.setVisibility(View.GONE);
        title.setText(R.string.important);
        // Fixes the icon at 120 by 120 pixels; a package id matching none of the three branches
        // keeps the layout's own image.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(120, 120));
        if (packageId.equals("co.wuffy.player")) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.wuffy));

        } else if (packageId.equals("com.mxtech.videoplayer.ad")) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.mx_player));

        } else if (packageId.equals("org.videolan.vlc")) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.vlc_player));
        }

        // If Ok
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // Tries the market: scheme first and falls back to the store's web page when
                    // no app handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageId)));

                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + packageId)));
                }
            }
        });

        // If Cancel
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Check if a package is installed on the device
    private boolean isPackageInstalled(Context context, String packageId) {
        // Presence is decided only by whether getPackageInfo throws NameNotFoundException.
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageId, PackageManager.GET_ACTIVITIES);
            app_installed = true;

        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    // Wuffy Player
    public void launchWuffyPlayer(String title, String url) {
        // The URL and title travel as "path" and "name" extras to a component named explicitly by
        // package and class.
        Bundle extras = new Bundle();
        extras.putString("path", url);
        extras.putString("name", title);
        Intent intent = new Intent();
        intent.setClassName("co.wuffy.player", "org.wuffy.videoplayer.WuffyPlayer");
        intent.putExtras(extras);
        startActivity(intent);
    }

    // MX Player
    private void launchMxPlayer(String title, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri videoUri = Uri.parse(url);
        // The headers extra is a flat array of alternating header names and values.
        intent.putExtra("secure_uri", true);
        intent.putExtra("title", title);
        intent.putExtra("headers", new String[]{
                "User-Agent", Util.getUserAgent(this, ""),
                "Extra-Header", "911"
        });
        if (url.contains(".m3u8"))
            intent.setDataAndType(videoUri, "application/x-mpegURL");
        else {
            intent.setDataAndType(videoUri, "video/*");
        }

        // Tries the free edition's package first and falls back to the pro package; if neither
        // resolves, the tap does nothing.
        try {
            //mx player free
            intent.setPackage("com.mxtech.videoplayer.ad");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                //mx player pro
                intent.setPackage("com.mxtech.videoplayer.pro");
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                // neither MX Player edition is installed
            }
        }
    }

    // VLC Player
    private void launchVlcPlayer(String title, String url) {
        Uri uri = Uri.parse(url);
        Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
        vlcIntent.setPackage("org.videolan.vlc");
        // setDataAndTypeAndNormalize lowercases the URI scheme and MIME type before the explicit
        // component below is set.
        vlcIntent.setDataAndTypeAndNormalize(uri, "video/*");
        vlcIntent.setComponent(new ComponentName("org.videolan.vlc",
                "org.videolan.vlc.gui.video.VideoPlayerActivity"));
        startActivity(vlcIntent);
    }

    // Toolbar
    private void setupToolbar() {
        // The action bar title is blanked so that only the collapsing toolbar shows text.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("");
        }

        appBar = (AppBarLayout) findViewById(R.id.appbar);
        appBar.setExpanded(true);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("");

        // Show the category name as title only while the app bar is fully collapsed
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // -1 marks that the range has not been read yet; it is read once, on the first
            // callback.
            int scrollRange = -1;
            boolean isHideTitle = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // A sum of zero means verticalOffset equals minus the full range, e.g. range 300 and -300.
                // isHideTitle keeps the title from being cleared again on every other scroll step.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(channel == null ? "" : channel.category_name);
                    isHideTitle = true;
                } else if (isHideTitle) {
                    collapsingToolbar.setTitle("");
                    isHideTitle = false;
                }
            }
        });
    }

    private void showLoadState(boolean failed, String message) {
        // Finds the failure views on every call; the message is set even when it is empty.
        View llLoadFailed = findViewById(R.id.lyt_failed_home);
        TextView failedText = (TextView) findViewById(R.id.failed_message);
        failedText.setText(message);
        if (failed) {
            // On failure the spinner is hidden at once and the retry panel replaces the content.
            contentLayout.setVisibility(View.GONE);
            llLoadFailed.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);

        } else {
            contentLayout.setVisibility(View.VISIBLE);
            llLoadFailed.setVisibility(View.GONE);
            // On the loading path the spinner is hidden after 1500 ms regardless of the fetch
            // result.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressView.setVisibility(View.GONE);
                }
            }, 1500);
        }

        View failedRetry = findViewById(R.id.failed_retry);
        // Replaced on every call, so a single listener always calls loadContent again.
        failedRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContent();
            }
        });
    }

    public void populateView() {
        // Called only after fetchDetail has stored a non-null channel.
        channelNameView.setText(channel.channel_name);
        channelCategoryView.setText(channel.category_name);

        // if from youtube
        if (channel.channel_type != null && channel.channel_type.equals("YOUTUBE")) {
            Picasso.get()
                    .load("https://img.youtube.com/vi/" + channel.video_id + "/mqdefault.jpg")
                    .placeholder(R.drawable.ic_thumbnail)
                    .into(channelImage);
        } else {
            Picasso.get()
                    .load(ApiConfig.baseUrl + "/upload/" + channel.channel_image)
                    .placeholder(R.drawable.ic_thumbnail)
                    .into(channelImage);
        }

        channelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With startapp the ad call returns at once and playback is dispatched right after
                // it, without waiting for the ad to close.
                if (AppConfig.adsNetwork.equals("startapp")) {
                    StartAppAd.showAd(getBaseContext());
                    // Start the activity
                    if (NetworkCheck.isNetworkAvailable(ActivityFCMDetail.this)) {
                        if (channel.channel_type != null && channel.channel_type.equals("YOUTUBE")) {
                            Intent intent = new Intent(ActivityFCMDetail.this, ActivityYoutubePlayer.class);
                            intent.putExtra("id", channel.video_id);
                            startActivity(intent);

                        } else if ("Player1".equals(channel.channel_type)) {
                            if (isPackageInstalled(ActivityFCMDetail.this, "co.wuffy.player")) {
                                launchWuffyPlayer(channel.channel_name, channel.channel_url);

                            } else {
                                showPlayerInstallDialog(getString(R.string.wuffy_player), "co.wuffy.player", false);
                            }

                        } else if ("Player2".equals(channel.channel_type)) {
                            if (isPackageInstalled(ActivityFCMDetail.this, "com.mxtech.videoplayer.ad")) {
                                launchMxPlayer(channel.channel_name, channel.channel_url);

                            } else {
                                showPlayerInstallDialog(getString(R.string.mx_player), "com.mxtech.videoplayer.ad", false);
                            }

                        } else if ("Player3".equals(channel.channel_type)) {
                            if (isPackageInstalled(ActivityFCMDetail.this, "org.videolan.vlc")) {
                                launchVlcPlayer(channel.channel_name, channel.channel_url);

                            } else {
                                showPlayerInstallDialog(getString(R.string.vlc_player), "org.videolan.vlc", false);
                            }

                        } else if ("you_iframe".equals(channel.channel_type)) {
                            openCustomTab();

                        } else if (channel.channel_url != null && channel.channel_url.startsWith("rtmp://")) {
                            Intent intent = new Intent(ActivityFCMDetail.this, ActivityRtmpPlayer.class);
                            intent.putExtra("url", channel.channel_url);
                            startActivity(intent);

                        } else {
                            Intent intent = new Intent(ActivityFCMDetail.this, ActivityStreamPlayer.class);
                            intent.putExtra("url", channel.channel_url);
                            startActivity(intent);
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(
                                R.string.network_required), Toast.LENGTH_SHORT).show();
                    }
                }

                // With admob the decision moves to playChannel, which may defer playback until the
                // interstitial closes.
                if (AppConfig.adsNetwork.equals("admob")) {
                    playChannel();
                }
            }
        });

        // Transparent and non-focusable, so the description reads as part of the page and does not
        // take focus while scrolling.
        descriptionView.setBackgroundColor(Color.TRANSPARENT);
        descriptionView.setFocusableInTouchMode(false);
        descriptionView.setFocusable(false);
        descriptionView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Sets the WebView's default font size from resources, while the inline style below sets
        // 15px on the body.
        int fontSize = getResources().getInteger(R.integer.font_size);
        descriptionView.getSettings().setDefaultFontSize(fontSize);
        String mimeType = "text/html; charset=UTF-8";
        String encoding = "utf-8";
        // The description is inserted raw into the body, inside a page that loads a bundled asset
        // font and sets its own color and spacing.
        String text = "<html><head>"
                + "<style data=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/righteous_regular.ttf\")}body{font-family: MyFont;color: #FF9900;text-align:left;font-size:15px;margin-left:0px;line-height:1.2}</style></head>"
                + "<body>"
                + channel.channel_description
                + "</body></html>";
        // Loaded with a null base URL and a UTF-8 MIME type, to match the encoding set on the
        // WebView above.
        descriptionView.loadDataWithBaseURL(null, text, mimeType, encoding, null);
    }


    // AdMob SDK
    public void initAdSdk() {
        // Initializes the AdMob SDK with the app id from AppConfig.
        MobileAds.initialize(this, AppConfig.admobAppId);
    }

    // StartApp MREC banner
    public void showMrecBanner() {
        // The rectangle ad is added and the container shown at once; unlike the AdMob banner,
        // there is no load callback to hide it on failure.
        adContainer = (LinearLayout) findViewById(R.id.adView);
        Mrec mrectangle = new Mrec(this);
        RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adContainer.addView(mrectangle, adViewParams);
        adContainer.setVisibility(View.VISIBLE);
    }

    // AdMob banner
    public void setupBannerAd() {
        // Initializes the SDK again before creating the banner.
        MobileAds.initialize(this, AppConfig.admobAppId);
        adContainer = (LinearLayout) findViewById(R.id.adView);
        bannerAd = new AdView(getApplicationContext());
        bannerAd.setAdUnitId(AppConfig.admobBannerId);
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.loadAd(Tools.getAdRequest(this));
        // The container becomes visible only once an ad loads; a failed load hides it and removes
        // the banner view.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adContainer.setVisibility(View.GONE);
                adContainer.removeAllViews();
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }
        });

        // The banner fills the whole container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        adContainer.addView(bannerAd, params);
    }
}
