/*
 * Screen that shows server-supplied HTML text in a WebView, with a banner ad and a dialog for push
 * messages. onCreate picks the ad network from AppConfig, finds the views and calls loadData.
 * loadData shows the content area and requests the "fix" or "point" endpoint, chosen by the
 * intent's "data" extra. The body's fix text goes to showDescription; failures and 404 responses
 * go to showError, whose retry button calls loadData again. pushReceiver is built in onCreate,
 * registered in onResume and unregistered in onPause, so push dialogs appear only while the screen
 * is in the foreground.
 */
package com.f20.soccer.livehd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.f20.soccer.livehd.callbacks.CallbackChannelDetail;
import com.f20.soccer.livehd.fcm.AppStateUtils;
import com.f20.soccer.livehd.models.Setting;
import com.f20.soccer.livehd.rests.ApiInterface;
import com.f20.soccer.livehd.rests.RestAdapter;
import com.f20.soccer.livehd.utils.NetworkCheck;
import com.f20.soccer.livehd.utils.Tools;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.ads.banner.Banner;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityFix extends android.support.v7.app.AppCompatActivity {

    View parentLayout;
    CoordinatorLayout contentLayout;
    View progressView;
    WebView descriptionView;
    View contentView;
    /**
     * Set from the intent's "data" extra in requestChannel; stays empty when that extra is absent.
     */
    String dataType="";
    BroadcastReceiver pushReceiver;
    private LinearLayout adContainer;
    private AdView adView;

    private Call<CallbackChannelDetail> channelCall = null;

    /**
     * With failed true, the content and progress views are hidden and the failure panel shows the
     * message. With false, the content is shown and the progress view is hidden 1500 ms later
     * rather than at once. The retry listener is set again on every call, replacing the earlier
     * one.
     */
    private void showError(boolean failed, String message) {
        View lytFailed = findViewById(R.id.lyt_failed_home);
        ((TextView) findViewById(R.id.failed_message)).setText(message);
        if (failed) {
            contentLayout.setVisibility(View.GONE);
            lytFailed.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            lytFailed.setVisibility(View.GONE);
            // A Handler made with no looper binds to the calling thread's looper, here the main
            // thread, since showError runs from onCreate or from Retrofit callbacks.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressView.setVisibility(View.GONE);
                }
            }, 1500);
        }
        findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // Empty title, so the toolbar shows only the up button and the menu.
            getSupportActionBar().setTitle("");
        }
    }

    private void loadData() {
        // The content layout is shown before the request starts, so a retry hides any earlier
        // failure panel.
        showError(false, "");
        requestChannel();
    }

    private void requestChannel() {

        Intent mIntent = getIntent();
        ApiInterface apiInterface = RestAdapter.createAPI();
        Call<Setting> call=null;

        Bundle bundle = getIntent().getExtras();

        // The extras are scanned for a "data" key. A value of "fix" selects getFIx and "point"
        // selects getPoint; any other value selects neither endpoint.
        if(bundle!=null){
            for (String key : getIntent().getExtras().keySet())
            {
                if (key.equals("data")) {
                    dataType = mIntent.getStringExtra("data");

                    if (dataType.equals("fix")) {
                        call = apiInterface.getFIx();
                    }
                    if (dataType.equals("point")) {
                        call = apiInterface.getPoint();
                    }
                }
            }
        }

        // On Android, Retrofit delivers both callbacks on the main thread, so showError and
        // showDescription can change views directly.
        call.enqueue(new retrofit2.Callback<Setting>() {
            @Override
            public void onResponse(Call<Setting> call, Response<Setting> response) {

                // A status message starting with "Not", such as "Not Found", is treated as the
                // server being down before the code is checked.
                if (response.message().startsWith("Not")){
                    showError(true, "Maybe Server Down Please Contact Administrator"+ "\n" + "\n" + " Mail to : admin@mail.example");
                } else {

                    // For a 404, the network check decides between the server-down text and the
                    // no-internet text.
                    if (response.code() == 404){
                        if (NetworkCheck.isNetworkAvailable(getApplicationContext())) {
                            showError(true, "Maybe Server Down Please Contact Administrator"+ "\n" + "\n" + " Mail to : admin@mail.example");
                        } else {
                            showError(true, getString(R.string.no_internet_text));
                        }
                    } else {

                        try {

                            // Both endpoints are read through getFix on the body. A null body or
                            // any exception thrown while rendering ends in the server-down
                            // message.
                            showDescription(response.body().getFix());

                        }catch (Exception e){
                            showError(true, "Maybe Server Down Please Contact Administrator"+ "\n" + "\n" + " Mail to : admin@mail.example");
                        }

                    }
                }
            }
            @Override
            public void onFailure(Call<Setting> call, Throwable t) {

                // With the network up, a throwable message starting with "Unable" gets the
                // server-down text and any other failure gets the generic failed text. Without a
                // network, the no-internet text is shown.
                if (NetworkCheck.isNetworkAvailable(getApplicationContext())) {

                    if(t.getMessage() != null && t.getMessage().startsWith("Unable")){
                        showError(true, "Maybe Server Down Please Contact Administrator"+ "\n" + "\n" + " Mail to : admin@mail.example");
                    }else{
                        showError(true, getString(R.string.failed_text));
                    }


                } else {
                    showError(true, getString(R.string.no_internet_text));
                }



            }

        });


    }
    /**
     * Wraps the HTML fragment in a page that loads a bundled font from the asset folder and sets
     * black, left-aligned 15px text. The page is loaded with a null base URL, so the description's
     * markup renders inside the body as given.
     */
    public void showDescription(String description) {
        descriptionView.setBackgroundColor(Color.TRANSPARENT);
        descriptionView.setFocusableInTouchMode(false);
        descriptionView.setFocusable(false);
        WebSettings webSetting = descriptionView.getSettings();
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setDefaultFontSize(getResources().getInteger(R.integer.font_size));
        String text;
        text = "<html><head>"
                + "<style data=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/righteous_regular.ttf\")}"
                + "body{font-family: MyFont;color: #000000;text-align:left;font-size:15px;margin-left:0px;line-height:1.2}"
                + "</style></head>"
                + "<body>"
                + description
                + "</body></html>";
        descriptionView.loadDataWithBaseURL(null, text, "text/html; charset=UTF-8", "utf-8", null);
    }

    /**
     * Initializes the mobile ads SDK with the configured app id. loadAdMobBanner repeats this call
     * itself.
     */
    public void initMobileAds(){
        MobileAds.initialize(this, AppConfig.admobAppId);
    }
    /**
     * Adds a StartApp banner to the adView container and makes the container visible at once. Also
     * used as the fallback when an AdMob load fails.
     */
    public void loadStartAppBanner() {
        adContainer = (LinearLayout) findViewById(R.id.adView);
        Banner startAppBanner = new Banner(this);

        RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        adContainer.addView(startAppBanner, bannerParameters);
        adContainer.setVisibility(View.VISIBLE);
    }
    /**
     * Builds an AdMob banner in the same container. The container becomes visible only once an ad
     * loads; a failed load hides and empties it and then shows the StartApp banner instead.
     */
    public void loadAdMobBanner(){

        MobileAds.initialize(this, AppConfig.admobAppId);

        adContainer = (LinearLayout) findViewById(R.id.adView);
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(AppConfig.admobBannerId);
        adView.setAdSize(AdSize.BANNER);
        adView.loadAd(Tools.getAdRequest(this));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adContainer.setVisibility(View.GONE);
                adContainer.removeAllViews();
                loadStartAppBanner();
            }

            @Override
            public void onAdOpened() { }

            @Override
            public void onAdClosed() { }

            @Override
            public void onAdLeftApplication() { }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        adContainer.addView(adView, params);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fix);

        contentView = findViewById(android.R.id.content);
        // ads
        initMobileAds();
        // Two independent string checks: any value other than "startapp" or "admob" shows no
        // banner.
        if(AppConfig.adsNetwork.equals("startapp")){
            loadStartAppBanner();
        }
        if(AppConfig.adsNetwork.equals("admob")){
            loadAdMobBanner();
        }
        setupToolbar();
        parentLayout = findViewById(R.id.lyt_parent);
        contentLayout = (CoordinatorLayout) findViewById(R.id.lyt_content);
        progressView = findViewById(R.id.lyt_progress);
        descriptionView = (WebView) findViewById(R.id.channel_description);
        // Runs after the views are looked up, because showError uses contentLayout and
        // progressView.
        loadData();
        // Only created here; registration with LocalBroadcastManager happens in onResume.
        pushReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("pushNotification")) {

                    final String id = intent.getStringExtra("id");
                    final String title = intent.getStringExtra("title");
                    final String message = intent.getStringExtra("message");
                    final String imageUrl = intent.getStringExtra("image_url");
                    final String type = intent.getStringExtra("type");


                    LayoutInflater inflater = LayoutInflater.from(ActivityFix.this);
                    View dialogView = inflater.inflate(R.layout.custom_dialog, null);
                    android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(ActivityFix.this);
                    alert.setView(dialogView);
                    TextView title_txt = (TextView) dialogView.findViewById(R.id.title);
                    TextView messageText = (TextView) dialogView.findViewById(R.id.message);
                    ImageView viewpopup = (ImageView) dialogView.findViewById(R.id.big_image);

                    // A broadcast with no id shows no dialog. An id of "0" gets a single OK
                    // button. Any other id gets a read-more button, which opens ActivityFCMDetail
                    // with the id and type, plus a dismiss button.
                    if (id != null) {
                        if (id.equals("0")) {

                            title_txt.setText(title);
                            messageText.setText(Html.fromHtml(message));
                            // Spaces are encoded as %20 so that URLs containing spaces still load; no
                            // image keeps the placeholder.
                            Picasso.get().load(imageUrl == null ? null : imageUrl.replace(" ", "%20")).placeholder(R.drawable.ic_thumbnail).into(viewpopup);
                            alert.setPositiveButton(ActivityFix.this.getResources().getString(R.string.option_ok), null);
                        } else {
                            title_txt.setText(title);
                            messageText.setText(Html.fromHtml(message));
                            Picasso.get().load(imageUrl == null ? null : imageUrl.replace(" ", "%20")).placeholder(R.drawable.ic_thumbnail).into(viewpopup);
                            alert.setPositiveButton(ActivityFix.this.getResources().getString(R.string.option_read_more), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int i) {
                                    Intent it = new Intent(getApplicationContext(), ActivityFCMDetail.class);
                                    it.putExtra("id", id);
                                    it.putExtra("type", type);
                                    startActivity(it);
                                }
                            });
                            alert.setNegativeButton(ActivityFix.this.getResources().getString(R.string.option_dismis), null);
                        }
                        // Not cancelable, so the dialog closes only through its buttons.
                        alert.setCancelable(false);
                        alert.show();
                    }
                }
            }
        };

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back. Share sends plain text built from the app name, the share content and
        // the share URL, with HTML removed from the two string resources by Html.fromHtml. Any
        // other item goes to the superclass.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.share:

                String app_name = Html.fromHtml(getResources().getString(R.string.app_name)).toString();
                String content = Html.fromHtml(getResources().getString(R.string.share_content)).toString();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        app_name + "\n\n" + content + "\n\n" + AppConfig.appShareUrl);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Pairs with the registrations in onResume, so the receiver is active only between resume
        // and pause.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // register FCM registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver,
                new IntentFilter("pushNotification"));

        // Clears posted notifications each time the screen resumes.
        AppStateUtils.cancelAllNotifications(getApplicationContext());
    }


}
