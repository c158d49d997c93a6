/*
 * Hosts the app's main screen: a navigation drawer, a fragment container and a bottom ad strip,
 * plus handlers for sharing, rating and push messages. onCreate checks four purchase flags in the
 * "sub" preferences. Only when none is set does it load a Facebook interstitial and start a banner
 * chain, which falls from AdMob to Facebook to Appnext to StartApp as each one fails. onCreate can
 * return early for an install prompt, which leaves the drawer and push receiver unset, so the
 * later lifecycle methods check for null. While resumed, a local broadcast receiver turns incoming
 * push messages into dialogs.
 */
package com.f20.soccer.livehd;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.f20.soccer.livehd.callbacks.CallbackUser;
import com.f20.soccer.livehd.fcm.AppStateUtils;
import com.f20.soccer.livehd.fragment.CollapsingToolbarFragment;
import com.f20.soccer.livehd.fragment.ContentFragment;
import com.f20.soccer.livehd.utilits.HridoySP;
import com.f20.soccer.livehd.utils.DialogClickInterface;
import com.f20.soccer.livehd.utils.GDPR;
import com.f20.soccer.livehd.utils.Tools;
import com.f20.soccer.livehd.utils.UpdateDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.ads.banner.Banner;

import retrofit2.Call;

/**
 * Implements the drawer's item listener and DialogClickInterface; both dialog callbacks below are
 * empty, so the update dialog's buttons cause nothing in this class.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, DialogClickInterface {

    ActionBarDrawerToggle drawerToggle;
    SharedPreferences defaultPrefs;
    /**
     * Static, so its value is shared by every instance of this activity; in this code it is set
     * only to 0 and is written to the saved state for the drawer check on recreation.
     */
    private static int selectedIndex;
    private DrawerLayout drawerLayout;
    private Call<CallbackUser> userCall = null;
    String androidId;
    AdView adView;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means no press
     * yet, so the first press always counts as "too long ago".
     */
    private long lastBackPressTime = 0;
    /**
     * Stays null if onCreate returns early for the install prompt, which is why onPause and
     * onResume test it before use.
     */
    BroadcastReceiver pushReceiver;
    NavigationView navigationView;
    private LinearLayout adContainer;

    SharedPreferences subPrefs;
    View contentView;
    /**
     * Held statically, so each new MainActivity replaces the ads built by the previous instance.
     */
    public static InterstitialAd interstitialAd;
    public static Interstitial appnextInterstitial ;

    static InterstitialAdListener interstitialAdListener;

    boolean fallbackAdShown = false;
    public static ContentFragment homeFragment;
    /**
     * When true, the next back press re-adds the collapsing toolbar fragment and clears the flag
     * instead of moving toward exit.
     */
    public boolean homeShown = false;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true marks the drawer item as handled; unknown ids return false so the drawer
        // leaves them alone.
        switch (item.getItemId()) {
            case R.id.drawer_share:
                String appName = Html.fromHtml(getResources().getString(R.string.app_name)).toString();
                String body = Html.fromHtml(getResources().getString(R.string.share_content)).toString();
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                if (AppConfig.appLink.startsWith("market")) {
                    String applink = AppConfig.appLink;
                    String linkParts[] = applink.split("=");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, appName + "\n\n" + body + "\n\n" + "http://play.google.com/store/apps/details?id=" + linkParts[1]);

                } else {
                    String applink = AppConfig.appLink;
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, appName + "\n\n" + body + "\n\n" + applink);
                }
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                return true;
            case R.id.drawer_rate:
                String packageName = getPackageName();
                try {
                    // Opens the configured link first; if no installed app can handle it, the
                    // catch opens the web store page for this app's own package name instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse( AppConfig.appLink )));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
                return true;
            case R.id.drawer_policy:
                Intent intent = new Intent(getApplicationContext(), ActivityPrivacyPolicy.class);
                startActivity(intent);
                return true;
            case R.id.drawer_category:
                // The category item only closes the drawer; it starts no screen of its own.
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            default:
                return false;
        }
    }

    public void setupDrawerToggle(Toolbar toolbar) {
        // Needs drawerLayout to be set, which onCreate does only when it does not return early for
        // the install prompt.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        // Brings the toolbar's drawer icon into line with the drawer's current open or closed
        // state.
        drawerToggle.syncState();
    }

    public void subscribeToTopic() {
        // Exactly one of the two version checks matches on any device, so the topic subscription
        // happens once per call, and any exception from it is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                FirebaseMessaging.getInstance().subscribeToTopic("Foot20");

            } catch (Exception e) {
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                FirebaseMessaging.getInstance().subscribeToTopic("Foot20");

            } catch (Exception e) {
            }
        }
    }


    public void exitOnDoubleBack() {

        // Example: with lastBackPressTime 0, a press at 10000 ms shows the toast and stores 10000;
        // a press at 11500 (1500 ms later) finishes the activity; a press at 12500 instead (2500
        // ms later) only shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            Toast.makeText(this, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {

            finish();
        }
    }

    /**
     * Second link of the banner chain: AdMob failure lands here, and the "startapp" network
     * setting starts here directly; each failure below clears the strip before trying the next
     * network.
     */
    public void loadFacebookBanner() {
        adContainer = (LinearLayout) findViewById(R.id.adView);
        // Clears whatever an earlier banner left in the strip, so only one banner view is ever
        // attached at a time.
        adContainer.removeAllViews();
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getApplicationContext(), AppConfig.fbBannerId, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);
        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The strip is hidden and emptied so the Appnext banner starts from an empty
                // container.
                adContainer.setVisibility(View.GONE);
                adContainer.removeAllViews();

                // fall back to an Appnext banner, and from there to a StartApp banner
                final BannerView bannerView = new BannerView(getApplicationContext());
                bannerView.setPlacementId(AppConfig.appnextPlacementId);
                bannerView.setBannerSize(BannerSize.BANNER);
                BannerAdRequest bannerAdRequest = new BannerAdRequest();
                bannerView.setBannerListener(new BannerListener() {
                    @Override
                    public void adImpression() {
                        super.adImpression();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdLoaded(String bannerID, AppnextAdCreativeType appnextAdCreativeType) {
                        super.onAdLoaded(bannerID, appnextAdCreativeType);
                        // Center and bottom rules are RelativeLayout rules; inside the
                        // LinearLayout container they act only as plain wrap-content sizing.
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        // The Appnext view is attached only after it loads, so a failed Appnext
                        // request never leaves an empty view in the strip.
                        adContainer.addView(bannerView, lp1);
                        adContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(AppnextError appnextError) {
                        super.onError(appnextError);
                        adContainer.setVisibility(View.GONE);
                        adContainer.removeAllViews();

                        // StartApp is the last step: its view is added and shown at once, with no
                        // listener and no further fallback.
                        Banner startAppBanner = new Banner(getApplicationContext());
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        adContainer.addView(startAppBanner, lp1);
                        adContainer.setVisibility(View.VISIBLE);

                    }
                });
                bannerView.loadAd(bannerAdRequest);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The container is made visible only on a successful load; on error the listener
                // above takes over.
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // The listener is attached through the load config the banner loads with. Without it,
        // neither the fallback nor the visibility change would run.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
    }

    /**
     * First link of the banner chain when the network setting is "admob"; a load failure hands off
     * to loadFacebookBanner.
     */
    public void loadAdmobBanner(){
        // Initializes the Mobile Ads SDK with the configured app id before any AdMob view is
        // created.
        MobileAds.initialize(MainActivity.this, AppConfig.admobAppId);
        adContainer = (LinearLayout) findViewById(R.id.adView);
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(AppConfig.admobBannerId);

        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        // The request comes from Tools.getAdRequest, which receives this activity to build it.
        adView.loadAd(Tools.getAdRequest(this));
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // fall back to the Facebook banner
                adContainer.setVisibility(View.GONE);
                // Removing the AdMob view first keeps it from sitting beside the Facebook banner
                // that loadFacebookBanner adds.
                adContainer.removeAllViews();
                loadFacebookBanner();
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdOpened() {

            }
        });

        // The AdMob view fills the container; the container's own height sets the strip's size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        adContainer.addView(adView, layoutParams);
    }


    @Override
    public void onBackPressed() {
        DrawerLayout mainDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only with the drawer closed does it reach the home
        // check or the double-press exit.
        if (mainDrawer.isDrawerOpen(GravityCompat.START)) {
            mainDrawer.closeDrawer(GravityCompat.START);
        } else {
            if(homeShown){
                homeShown= false;
                // The fragment is added, not swapped in, so it is stacked on top of what the
                // container already holds, under the same tag.
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new CollapsingToolbarFragment(), "collapsing_toolbar").commit();
            } else {
                exitOnDoubleBack();

            }

        }
    }



    @Override
    public void onClickPositiveButton(DialogInterface dialog, int which) {

    }
    @Override
    public void onClickNegativeButton(DialogInterface dialog, int which) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                subPrefs = getSharedPreferences("sub", MODE_PRIVATE);
            } catch (Exception e) {
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                subPrefs = getSharedPreferences("sub", MODE_PRIVATE);
            } catch (Exception e) {
            }
        }

        // HridoySP is initialized with this activity before any other setup uses it.
        HridoySP.init(this);
        subPrefs= getSharedPreferences("sub", MODE_PRIVATE);
        // A new ContentFragment is stored statically on each creation, replacing the previous
        // instance's one.
        homeFragment = new ContentFragment();

        // The Appnext interstitial is built and set to autoplay muted video that back can close;
        // it is neither loaded nor shown in this method, and every callback is empty.
        appnextInterstitial = new Interstitial(MainActivity.this, AppConfig.appnextPlacementId);
        appnextInterstitial.setAutoPlay(true); //Show Video
        appnextInterstitial.setMute(true); //Mute auto play
        appnextInterstitial.setBackButtonCanClose(true); //Back Button can close FS
        appnextInterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String bannerid, AppnextAdCreativeType appnextAdCreativeType) {
            }
        });
        appnextInterstitial.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
            }
        });
        appnextInterstitial.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
            }
        });
        appnextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
            }
        });
        appnextInterstitial.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
            }
        });


        // The Facebook interstitial is created every time, but its listener only logs, so a load
        // failure has no fallback.
        interstitialAd = new InterstitialAd(this, AppConfig.fanInterstitialId);
        interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("myad", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("myad", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                Log.e("myad", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("myad", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("myad", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("myad", "Interstitial ad impression logged!");
            }
        };

        // A purchase under any of the four keys skips the interstitial load; the same four-key
        // test gates the banners and the install prompt below.
        if(!subPrefs.getBoolean("purchase1", false) && !subPrefs.getBoolean("purchase2", false)
                && !subPrefs.getBoolean("purchase3", false) && !subPrefs.getBoolean("purchase4", false)){
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                subscribeToTopic();
            } catch (Exception e) {
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                subscribeToTopic();
            } catch (Exception e) {
            }
        }

        // Only "startapp" and "admob" start a banner; any other network value leaves the strip as
        // the layout defines it.
        if (!subPrefs.getBoolean("purchase1", false)
                && !subPrefs.getBoolean("purchase2", false) && !subPrefs.getBoolean("purchase3", false)
                && !subPrefs.getBoolean("purchase4", false)) {
            // The "startapp" setting begins the chain at the Facebook banner, and StartApp appears
            // only after Facebook and Appnext both fail.
            if (AppConfig.adsNetwork.equals("startapp")){
                loadFacebookBanner();
            }

            if(AppConfig.adsNetwork.equals("admob")){
                loadAdmobBanner();
            }
        }

        // Any updateStatus above 1 shows the update dialog; both buttons call back into the empty
        // DialogClickInterface methods.
        if(AppConfig.updateStatus>1){
            UpdateDialog.getInstance().showMethodDialog(MainActivity.this, 3, "Update Now", "Update Later");
        }

        // With no purchase and installPrompt equal to 1, onCreate shows the install dialog and
        // returns here, so the drawer, the first fragment, the notification hand-off, the push
        // receiver and the GDPR update below never run for this instance.
        if (!subPrefs.getBoolean("purchase1", false) && !subPrefs.getBoolean("purchase2", false) && !subPrefs.getBoolean("purchase3", false) && !subPrefs.getBoolean("purchase4", false)) {
            if(AppConfig.installPrompt == 1){
                UpdateDialog.getInstance().showMethodDialog(MainActivity.this, 3,
                        "INSTALL NOW", "Update Later");
                return;
            }
        }

        contentView = findViewById(android.R.id.content);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        // The device's ANDROID_ID is read and stored in a field; nothing else in this class reads
        // it.
        androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("Log", "Working in Normal Mode, RTL Mode is Disabled");
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        // drawerLayout is set only from this point on, so setupDrawerToggle and the
        // drawer_category item rely on onCreate having come this far.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // After recreation, the fragment manager restores the fragments itself, so none is added
        // here. The saved index only re-checks the drawer item.
        if (savedInstanceState != null) {
            // restore last item that selected
            navigationView.getMenu().getItem(savedInstanceState.getInt("selected_index")).setChecked(true);
        } else {
            // A fresh start resets the shared index to 0, so the next saved state checks the first
            // drawer item.
            selectedIndex = 0;
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new CollapsingToolbarFragment(), "collapsing_toolbar").commit();
            // The splash hands on the id and type of a tapped notification: open that item.
            if (getIntent().hasExtra("id")) {
                // All extras of the launching intent are forwarded, so ActivityFCMDetail receives
                // the same id and type the splash passed in.
                startActivity(new Intent(this, ActivityFCMDetail.class).putExtras(getIntent()));
            }
        }

        // pushNotification BroadcastReceiver
        pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("pushNotification")) {
                    // new push pushNotification is received
                    final String fcmId = intent.getStringExtra("id");
                    // Title, message and image URL may each be missing; a null image URL reaches
                    // Picasso through the null branch below.
                    String fcmTitle = intent.getStringExtra("title");
                    String fcmMessage = intent.getStringExtra("message");
                    String fcmImageUrl = intent.getStringExtra("image_url");
                    final String fcmType = intent.getStringExtra("type");

                    // creating id alert dialog
                    LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                    // The dialog body comes from custom_dialog; title, message and big_image must
                    // exist in that layout or the setText calls fail.
                    View dialogLayout = inflater.inflate(R.layout.custom_dialog, null);
                    AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                    alert.setView(dialogLayout);
                    TextView alertTitle = (TextView) dialogLayout.findViewById(R.id.title);
                    TextView alertMessage = (TextView) dialogLayout.findViewById(R.id.message);
                    ImageView alertImage = (ImageView) dialogLayout.findViewById(R.id.big_image);

                    // A push with no id shows no dialog at all.
                    if (fcmId != null) {
                        if (fcmId.equals("0")) {
                            // only show the message if pushNotification id is 0
                            alertTitle.setText(fcmTitle);
                            alertMessage.setText(Html.fromHtml(fcmMessage));
                            // Spaces in the image URL are encoded as %20 before Picasso loads it.
                            // The placeholder shows while the image loads, and stays without one.
                            Picasso.get().load(fcmImageUrl == null ? null : fcmImageUrl.replace(" ", "%20")).placeholder(R.drawable.ic_thumbnail).into(alertImage);
                            // A null listener on OK just closes the dialog.
                            alert.setPositiveButton(getResources().getString(R.string.option_ok), null);
                        } else {
                            // offer the detail activity if pushNotification id is not 0
                            alertTitle.setText(fcmTitle);
                            alertMessage.setText(Html.fromHtml(fcmMessage));
                            Picasso.get().load(fcmImageUrl == null ? null : fcmImageUrl.replace(" ", "%20")).placeholder(R.drawable.ic_thumbnail).into(alertImage);
                            // Id and type are captured as final locals so the click listener can
                            // send them to ActivityFCMDetail after onReceive has returned.
                            alert.setPositiveButton(getResources().getString(R.string.option_read_more), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // detail activity by sending post id & type
                                    Intent intent = new Intent(getApplicationContext(), ActivityFCMDetail.class);
                                    intent.putExtra("id", fcmId);
                                    intent.putExtra("type", fcmType);
                                    startActivity(intent);
                                }
                            });
                            alert.setNegativeButton(getResources().getString(R.string.option_dismis), null);
                        }
                        // Not cancelable: the user must press a button, and back or an outside tap
                        // does not close it.
                        alert.setCancelable(false);
                        alert.show();
                    }
                }
            }
        };
        // GDPR.updateConsentStatus runs last, after the ads above have already started loading.
        GDPR.updateConsentStatus(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Picks one of two menu layouts from AppConfig.showAdMenu; onOptionsItemSelected handles
        // share, rate and remove, and passes other ids to the superclass.
        if (AppConfig.showAdMenu == 1) {
            getMenuInflater().inflate(R.menu.menu_main_ad, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.share:
                // Unlike the drawer's share, the app name here is a fixed string passed through
                // Html.fromHtml rather than the app_name resource.
                String appName = Html.fromHtml("Football Live Streaming App").toString();
                String body = Html.fromHtml(getResources().getString(R.string.share_content)).toString();
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                if (AppConfig.appLink.startsWith("market")) {
                    String applink = AppConfig.appLink;
                    String linkParts[] = applink.split("=");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, appName + "\n\n" + body + "\n\n" + "http://play.google.com/store/apps/details?id=" + linkParts[1]);

                } else {
                    String applink = AppConfig.appLink;
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, appName + "\n\n" + body + "\n\n" + applink);
                }
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                return true;
            case R.id.rate:
                String packageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse( AppConfig.appLink)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
                return true;
            // Opens PurchaseActivity; a purchase recorded in the "sub" flags turns off ads on the
            // next onCreate, since the checks above run only there.
            case R.id.remove:
                Intent purchaseIntent = new Intent(getApplicationContext(), PurchaseActivity.class);
                startActivity(purchaseIntent);
                return true;
            default:
                // Unhandled ids go to the superclass, which returns false for items it does not
                // know.
                return super.onOptionsItemSelected(item);
        }


    }

    @Override
    protected void onPause() {
        // Unregistering on pause means push messages that arrive while the activity is in the
        // background produce no dialog here.
        if (pushReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same receiver is registered for both actions. onReceive filters them by action.
        // An onCreate that returned before creating it registers none.
        if (pushReceiver != null) {
            // onPause unregisters this receiver each time, so the pair of registrations here does
            // not pile up across pause and resume cycles.
            LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("registrationComplete"));
            LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("pushNotification"));
        }
        // Clearing notifications on every resume removes any that arrived while the app was in the
        // background.
        AppStateUtils.cancelAllNotifications(getApplicationContext());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The stored index is what onCreate reads back to check a drawer item when the activity is
        // recreated.
        super.onSaveInstanceState(outState);
        // save last item that selected
        outState.putInt("selected_index", selectedIndex);
    }
}
