/*
 * Shows a full-screen splash while it fetches a remote settings object, stores its fields through
 * HridoySP, and four seconds after a successful fetch moves on to MainActivity, either directly or
 * once an interstitial ad closes. fetchAppConfig drives the flow: on failure it retries against
 * two backup base URLs, then shows a failure panel whose retry button calls it again. Subscription
 * state lives in the "sub" preferences as the purchase1 to purchase4 flags, written by the billing
 * callbacks and read to decide whether ads load and show at all. Every path to MainActivity runs
 * the same notification-aware block, and skipNavigation, set in onDestroy, stops late callbacks
 * from navigating.
 */
package com.f20.soccer.livehd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.f20.soccer.livehd.ClickListener.CityListingClickListener;
import com.f20.soccer.livehd.Model.CityListingAdapter;
import com.f20.soccer.livehd.Model.ListingResponse;
import com.f20.soccer.livehd.Util.JSONHelper;
import com.f20.soccer.livehd.Util.PurchaseHelper;
import com.f20.soccer.livehd.Util.SearchHelper;
import com.f20.soccer.livehd.models.Setting;
import com.f20.soccer.livehd.rests.RestAdapter;
import com.f20.soccer.livehd.utilits.HridoySP;
import com.f20.soccer.livehd.utilits.JsonObjectGetListener;
import com.f20.soccer.livehd.utilits.JsonObjectGetter;
import com.f20.soccer.livehd.utils.NetworkCheck;
import com.f20.soccer.livehd.utils.Tools;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySplash extends AppCompatActivity {

    /**
     * Set only in onDestroy; every ad-close callback and the delayed navigation task check it
     * first, so nothing starts MainActivity after this activity is gone.
     */
    Boolean skipNavigation = false;
    ImageView introImage;
    /**
     * appOpenPrefs ("app_open") caches the intro image URL under "intro", subPrefs ("sub") holds
     * the purchase flags, and defaultPrefs receives the FCM token.
     */
    SharedPreferences appOpenPrefs, defaultPrefs, subPrefs;

    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    Interstitial appnextInterstitial;
    public InterstitialAd fb_interstitialAd;
    /**
     * "0" means no notification target; it is replaced by the "nid" extra in onCreate and by an
     * "id" extra when the delayed navigation task runs.
     */
    String notificationId ="0";
    String notificationCity ="";
    String notificationType ="";
    /**
     * Incremented at the start of each fetchAppConfig call, so the first attempt sees 1; the tests
     * for less than 2 and less than 3 therefore allow exactly two backup attempts before the
     * failure panel.
     */
    int retryCount=0;
    private ProgressBar pbar;
    /**
     * Fetched once in onCreate; a config Api_Url equal to this value is not fetched a second time.
     */
    String ipLookupUrl = ApiConfig.ipLookupUrl;
    boolean splashEnabled = true;
    /**
     * Holds the delayed navigation task so onDestroy can cancel it with
     * removeCallbacksAndMessages.
     */
    Handler navigationHandler = new Handler();
    /**
     * Stores the token under "fcm_token" in the default preferences, using commit so the write
     * finishes before the method returns.
     */
    private void saveFcmToken(Context context, String token) {
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putString("fcm_token", token);
        editor.commit();
    }

    /**
     * Toggles the failure panel against the progress views and sets its message; the retry
     * listener is registered on every call, and each call replaces the button's previous listener.
     */
    private void showFailure(boolean failed, String message) {

        final View lyt_failed_home = findViewById(R.id.lyt_failed_home);
        View icon = findViewById(R.id.icon);
        TextView tvLoad = (TextView) findViewById(R.id.load);
        ((TextView) findViewById(R.id.failed_message)).setText(message);
        if (failed) {
            lyt_failed_home.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
            pbar.setVisibility(View.GONE);
            tvLoad.setVisibility(View.GONE);

        } else {
            lyt_failed_home.setVisibility(View.GONE);
            pbar.setVisibility(View.VISIBLE);
            tvLoad.setVisibility(View.VISIBLE);
        }
        ((Button) findViewById(R.id.failed_retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyt_failed_home.setVisibility(View.GONE);
                pbar.setVisibility(View.VISIBLE);
                tvLoad.setVisibility(View.VISIBLE);

                // The counter is reset only after a full round of attempts or for a message
                // starting with "no i" (case-insensitive); for example, after three failed
                // attempts retryCount is 3, it is reset to 0, and the next fetch raises it to 1,
                // so two backup attempts are available again.
                if(retryCount>= 3 || message.toLowerCase().startsWith("no i")){
                    retryCount = 0;
                }

                // ApiConfig.baseUrl is not reset here, so the retry first goes to whichever base
                // URL was set last.
                fetchAppConfig();
            }
        });
    }


    /**
     * Configures an Appnext interstitial to autoplay muted and close on back; only the close
     * callback does any work, and the delayed task decides when to show it by checking isAdLoaded.
     */
    private void loadAppnextAd() {
        appnextInterstitial = new Interstitial(ActivitySplash.this, AppConfig.appnextPlacementId);
        appnextInterstitial.setAutoPlay(true);
        appnextInterstitial.setMute(true);
        appnextInterstitial.setBackButtonCanClose(true);

        appnextInterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String bannerID, AppnextAdCreativeType creativeType) {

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
        // This second close callback is the one carrying the navigation logic; an ad closed after
        // onDestroy returns early through skipNavigation.
        appnextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                if(skipNavigation){
                    return;
                }

                // Shared navigation block: with notificationId "0" MainActivity opens with no
                // extras; any other id, e.g. "42", opens it with the "id" and "type" extras, and
                // the inner "0" branch only logs.
                if(notificationId.equals("0")){
                    Intent intent = new Intent(ActivitySplash.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                if(notificationId!=null){

                    if(notificationId.equals("0")){
                        Log.d("FCM_INFO",notificationId);
                    }
                    else{
                        Intent intent = new Intent(ActivitySplash.this, MainActivity.class);
                        intent.putExtra("id", notificationId);
                        intent.putExtra("type", notificationType);
                        startActivity(intent);
                        finish();
                        Log.d("FCM_INFO",notificationId);
                    }
                }

            }
        });


        appnextInterstitial.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {

            }
        });
    }

    /**
     * Builds an Audience Network interstitial whose dismiss callback runs the same navigation
     * block; the load result is only read later through isAdLoaded.
     */
    private void loadFacebookAd() {

        fb_interstitialAd = new InterstitialAd(this, AppConfig.fanInterstitialId);
        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("Splash", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("Splash", "Interstitial ad dismissed.");
                // A dismiss that arrives after the activity is destroyed must not start
                // MainActivity.
                if(skipNavigation){
                    return;
                }

                if(notificationId.equals("0")){
                    Intent intent = new Intent(ActivitySplash.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                if(notificationId!=null){

                    if(notificationId.equals("0")){
                        Log.d("FCM_INFO",notificationId);
                    }
                    else{
                        Intent intent = new Intent(ActivitySplash.this, MainActivity.class);
                        intent.putExtra("id", notificationId);
                        intent.putExtra("type", notificationType);
                        startActivity(intent);
                        finish();
                        Log.d("FCM_INFO",notificationId);
                    }
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("Splash", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("Splash", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("Splash", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("Splash", "Interstitial ad impression logged!");
            }
        };

        // The listener goes in through the load config rather than a setter, so every callback
        // above belongs to this one load.
        fb_interstitialAd.loadAd(fb_interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build());

    }
    /**
     * Uses the application context for the AdMob interstitial; the listener set after loadAd
     * navigates when the ad is closed.
     */
    private void loadAdMobAd() {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        adMobInterstitial.setAdUnitId(AppConfig.admobInterstitialId);
        adMobInterstitial.loadAd(Tools.getAdRequest(this));
        adMobInterstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                Tools.getAdRequest(ActivitySplash.this);

                if(skipNavigation){
                    return;
                }

                if(notificationId.equals("0")){
                    Intent intent = new Intent(ActivitySplash.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                if(notificationId!=null){

                    if(notificationId.equals("0")){
                        Log.d("FCM_INFO",notificationId);
                    }
                    else{
                        Intent intent = new Intent(ActivitySplash.this, MainActivity.class);
                        intent.putExtra("id", notificationId);
                        intent.putExtra("type", notificationType);
                        startActivity(intent);
                        finish();
                        Log.d("FCM_INFO",notificationId);
                    }
                }

            }

        });
    }

    /**
     * Returns silently when no ad was created or none has loaded, so calling it early does not
     * throw.
     */
    private void showAdMobAd() {
        if (adMobInterstitial == null || !adMobInterstitial.isLoaded()) {
            return;
        }
        adMobInterstitial.show();
    }

    /**
     * Adapter over cityListings; its placeData and SKU list are updated by the billing callbacks
     * below.
     */
    CityListingAdapter cityAdapter;
    PurchaseHelper purchaseHelper;
    List<Purchase> purchaseHistory;
    /**
     * Set when the purchase query could not run because billing was not yet connected;
     * onServiceConnected runs the query and clears it.
     */
    boolean purchaseQueryPending;
    /**
     * Cities whose product ids appear both in the listings and in the purchase history;
     * markPurchased receives this list.
     */
    ArrayList<ListingResponse.City_listing> alreadyPurchasedCities;

    /**
     * Built over the still-empty cityListings; if construction throws, cityAdapter stays null, and
     * loadCityListings then fails at placeData and skips its purchase query through its own catch.
     */
    private void createCityAdapter() {
        try {
            cityAdapter = new CityListingAdapter(ActivitySplash.this, cityListings, cityClickListener());
        } catch (Exception e) {

        }

    }

    ArrayList<ListingResponse.City_listing> cityListings = new ArrayList<ListingResponse.City_listing>();

    /**
     * Loads the "item_list" listings through JSONHelper, pushes them into the adapter, then asks
     * billing for subscription purchases now or marks the query as pending.
     */
    private void loadCityListings() {
        try {
            // load the item_list listings

            cityListings = JSONHelper.getCityListings(ActivitySplash.this, "item_list");


            // setData of the city listing

            cityAdapter.placeData = cityListings;
            cityAdapter.notifyDataSetChanged();

            // Check if service is connected so we can query available subscriptions from google
            // else mark as pending and we will execute request as soon as service gets connected.

            if (purchaseHelper != null && purchaseHelper.isServiceConnected()) {
                purchaseHelper.getPurchasedItems(BillingClient.SkuType.SUBS);
            } else {
                purchaseQueryPending = true;
            }

        } catch (Exception e) {
        }
    }

    SharedPreferences.Editor prefsEditor;

    /**
     * Rebuilds the purchase flags from scratch: first clears purchase1 to purchase4, then sets
     * "purchase" plus the id of each purchased city, so a lapsed subscription loses its flag on
     * the next history response.
     */
    public void markPurchased(ArrayList<ListingResponse.City_listing> purchasedCityListing) {
        try {

            prefsEditor = subPrefs.edit();
            // Only these four keys are cleared, so the ad and navigation checks elsewhere, which
            // read these four keys, see a consistent state.
            prefsEditor.putBoolean("purchase1", false);
            prefsEditor.putBoolean("purchase2", false);
            prefsEditor.putBoolean("purchase3", false);
            prefsEditor.putBoolean("purchase4", false);
            prefsEditor.apply();

            for (ListingResponse.City_listing item : purchasedCityListing) {
                // Finds the item by indexOf, which relies on City_listing equality; an item
                // missing from cityListings gives -1, the following get throws, and the catch
                // stops marking the rest.
                int pos = cityListings.indexOf(item);
                prefsEditor = subPrefs.edit();
                // A city with id 2 writes "purchase2" = true, and the same object is flagged so
                // the adapter shows it as purchased.
                prefsEditor.putBoolean("purchase" + cityListings.get(pos).getId(), true);
                prefsEditor.apply();
                cityListings.get(pos).setIs_purchase(true);
            }
            cityAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    /**
     * Requests the remote settings asynchronously, passing the network country code and the stored
     * "countryCode"; the response either saves settings and schedules navigation, or switches the
     * base URL and calls this method again.
     */
    public void fetchAppConfig(){

        String networkCountryIso = null;

        try {
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception here, such as a missing telephony service, leaves networkCountryIso
            // null, and null is what the request sends.
            networkCountryIso = manager.getNetworkCountryIso().toUpperCase();

        } catch (Exception e) {
        }

        // Counted before the request, so the callback sees the number of the attempt that just
        // finished.
        retryCount++;
        // One of these two SDK branches always runs, so createAPI is invoked once with its
        // exceptions swallowed before the unguarded call below builds the request.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

            try {
                RestAdapter.createAPI();

            } catch (Exception e){

            }
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            try {
                RestAdapter.createAPI();


            } catch (Exception e){

            }
        }

        // RestAdapter.createAPI builds the request after any baseUrl switch below, so a retry goes
        // to the new host.
        Call<Setting> call = RestAdapter.createAPI().getAppConfig(networkCountryIso, HridoySP.getString("countryCode", ""));

        call.enqueue(new Callback<Setting>() {

            @Override
            public void onResponse(Call<Setting> call, Response<Setting> response) {

                // response.message() is the HTTP reason phrase, e.g. "Not Found"; such a response
                // goes straight to the backup sequence without a network check.
                if(response.message().startsWith("Not")){
                    if(retryCount<2){
                        ApiConfig.baseUrl = "https://backup-one.example/sh";
                        fetchAppConfig();
                    } else if(retryCount<3){
                        ApiConfig.baseUrl = "https://backup-two.example/sh";
                        fetchAppConfig();
                    } else{
                        showFailure(true, "Maybe Server Down Please Contact\n" +
                                "\n" +
                                " Mail to : support@contact.example");
                    }
                    return;
                }

                // A 404 or 500 is retried against the backups only while a network is available;
                // otherwise the no-internet message is shown and no retry follows.
                if (response.code() == 404 || response.code() == 500) {
                    if (NetworkCheck.isNetworkAvailable(getApplicationContext())) {
                        if(retryCount<2){
                            ApiConfig.baseUrl = "https://backup-one.example/sh";
                            fetchAppConfig();
                        } else if(retryCount<3){
                            ApiConfig.baseUrl = "https://backup-two.example/sh";
                            fetchAppConfig();
                        } else{
                            showFailure(true, "Maybe Server Down Please Contact\n" +
                                    "\n" +
                                    " Mail to : support@contact.example");
                        }
                    } else {
                        showFailure(true, getString(R.string.no_internet_text));
                    }
                } else {

                    // Every settings field is saved through HridoySP; a null body or any failure
                    // here lands in the catch below, which handles it like a server failure.
                    try {
                        HridoySP.put("adsNetwork", response.body().getadsNetwork());
                        HridoySP.put("interstital_ad", response.body().getinterstital_ad());
                        HridoySP.put("interstital_ad_click", response.body().getinterstital_ad_click());
                        HridoySP.put("admobBanner", response.body().getadmobBanner());
                        HridoySP.put("admobInterstital", response.body().getadmobInterstital());
                        HridoySP.put("admob_app_id", response.body().getadmob_app_id());

                        HridoySP.put("app_update", response.body().getapp_update());
                        HridoySP.put("app_version_code", response.body().getapp_version_code());
                        HridoySP.put("update_note", response.body().getaupdate_note());
                        HridoySP.put("update_link", response.body().getupdate_link());
                        HridoySP.put("live", response.body().getLive());
                        HridoySP.put("newapp", response.body().getNewApp());
                        HridoySP.put("newappimage", response.body().getNewAppImage());

                        HridoySP.put("fanInterstital", response.body().getfanInterstital());
                        HridoySP.put("fanBanner", response.body().getfanBanner());
                        HridoySP.put("fanNative", response.body().getFanNative());

                        HridoySP.put("appNext", response.body().getappNext());

                        HridoySP.put("appType", response.body().getappType());
                        HridoySP.put("inAppSub", response.body().getAppSub());


                        HridoySP.put("apkVersion", response.body().getapkVersion());
                        HridoySP.put("package_name", response.body().getPackage_name());
                        HridoySP.put("app_name", response.body().getApp_name());
                        HridoySP.put("vp", response.body().getVp());

                        // With installPrompt set to 1, the package name is taken from
                        // redirectLink; if that app is installed it is launched and this activity
                        // finishes without loading ads or navigating.
                        if (AppConfig.installPrompt == 1) {


                            // For a link like "x?id=pkg.name&hl=en", splitting on "=" gives
                            // "pkg.name&hl" at index 1, and splitting that on "&" gives
                            // "pkg.name"; a link without "=" throws and goes to the catch below.
                            String[] idPkg = AppConfig.redirectLink.split("=");
                            String pkgname = idPkg[1];
                            String pkgParams[] = pkgname.split("&");
                            String packageName = pkgParams[0];

                            Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(packageName);

                            // A null launch intent means the package is not installed, so the
                            // normal flow continues.
                            if (LaunchIntent != null) {


                                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(LaunchIntent);
                                finish();
                                return;

                            }
                        }

                        // Fetches the config's Api_Url only when it is non-empty and differs from
                        // the lookup already made in onCreate; both callbacks are empty.
                        if(!response.body().getApi_Url().equals("") && !response.body().getApi_Url().equals(ipLookupUrl)){
                            JsonObjectGetter getter = new JsonObjectGetter(getApplicationContext(), response.body().getApi_Url(), new JsonObjectGetListener() {
                                @Override
                                public void onSuccess(String data) {

                                }

                                @Override
                                public void onError(String error) {
                                }
                            });
                            getter.execute();

                        }

                        // An empty intro from the server clears the cached URL, so onCreate shows
                        // no cached image on the next start.
                        if(response.body().getIntro().equals("")) {
                            SharedPreferences.Editor editor = appOpenPrefs.edit();
                            editor.putString("intro", "");
                            editor.commit();

                        }


                        // Only a changed intro URL is stored and loaded here, with network access
                        // allowed; an unchanged one was already shown offline in onCreate.
                        if(!appOpenPrefs.getString("intro", "").equals(response.body().getIntro()))
                        {
                            SharedPreferences.Editor editor = appOpenPrefs.edit();
                            editor.putString("intro", response.body().getIntro());
                            editor.commit();

                            introImage = (ImageView) findViewById(R.id.intro);
                            String introUri = response.body().getIntro();

                            Picasso.get()
                                    .load(introUri)
                                    .into(introImage);
                        }

                    } catch (Exception ex) {
                        // Same retry ladder as above: attempt 1 switches to the first backup,
                        // attempt 2 to the second, attempt 3 shows the failure panel.
                        if(retryCount<2){
                            ApiConfig.baseUrl = "https://backup-one.example/sh";
                            fetchAppConfig();
                        } else if(retryCount<3){
                            ApiConfig.baseUrl = "https://backup-two.example/sh";
                            fetchAppConfig();
                        } else{
                            showFailure(true, "Maybe Server Down Please Contact\n" +
                                    "\n" +
                                    " Mail to : support@contact.example");
                        }
                        return;


                    }



                    // Runs only after the settings were saved, since any failure above returns
                    // before reaching it.
                    initMobileAds();

                    // Ads load only when no purchase flag is set; "startapp" loads the Audience
                    // Network and Appnext interstitials, and "admob" adds AdMob.
                    if (AppConfig.adsNetwork.equals("startapp") && !subPrefs.getBoolean("purchase1",false) && !subPrefs.getBoolean("purchase2",false)
                            && !subPrefs.getBoolean("purchase3",false) && !subPrefs.getBoolean("purchase4",false)) {
                        loadFacebookAd();
                        loadAppnextAd();
                    }

                    if (AppConfig.adsNetwork.equals("admob") && !subPrefs.getBoolean("purchase1",false) && !subPrefs.getBoolean("purchase2",false)
                            && !subPrefs.getBoolean("purchase3",false) && !subPrefs.getBoolean("purchase4",false)) {
                        loadFacebookAd();
                        loadAdMobAd();
                        loadAppnextAd();
                    }

                    //navigation to Home

                    navigationHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Runs four seconds after a successful fetch; "id" and "type" extras
                            // override the notificationId taken from "nid" in onCreate.
                            final Intent sourceIntent = getIntent();
                            if (getIntent().getExtras() != null) {

                                for (String key : getIntent().getExtras().keySet()) {

                                    if (key.equals("id")) {
                                       notificationId = sourceIntent.getStringExtra("id");
                                    }

                                    if (key.equals("type")) {
                                        notificationType = sourceIntent.getStringExtra("type");
                                    }

                                }
                            }

                            // Any purchase flag skips every ad and navigates at once.
                            if (subPrefs.getBoolean("purchase1",false) || subPrefs.getBoolean("purchase2",false)
                                    || subPrefs.getBoolean("purchase3",false) || subPrefs.getBoolean("purchase4",false)) {
                                if(skipNavigation){
                                    return;

                                }

                                if(notificationId.equals("0")){
                                    Intent intent = new Intent(ActivitySplash.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                if(notificationId!=null){

                                    if(notificationId.equals("0")){
                                        Log.d("FCM_INFO",notificationId);
                                    }
                                    else{
                                        Intent intent = new Intent(ActivitySplash.this, MainActivity.class);
                                        intent.putExtra("id", notificationId);
                                        intent.putExtra("type", notificationType);
                                        startActivity(intent);
                                        finish();
                                        Log.d("FCM_INFO",notificationId);
                                    }
                                }

                            } else {
                                // For "startapp" the order is Audience Network, then Appnext; with
                                // neither loaded it navigates directly and also calls
                                // StartAppAd.showAd.
                                if (AppConfig.adsNetwork.equals("startapp")) {
                                    if (fb_interstitialAd.isAdLoaded()) {
                                        fb_interstitialAd.show();

                                    } else if (appnextInterstitial.isAdLoaded()) {
                                        appnextInterstitial.showAd();
                                    }

                                    else {

                                        if(!skipNavigation){

                                            if(notificationId.equals("0")){
                                                Intent intent = new Intent(ActivitySplash.this, MainActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }

                                            if(notificationId!=null){

                                                if(notificationId.equals("0")){
                                                    Log.d("FCM_INFO",notificationId);
                                                }
                                                else{
                                                    Intent intent = new Intent(ActivitySplash.this, MainActivity.class);
                                                    intent.putExtra("id", notificationId);
                                                    intent.putExtra("type", notificationType);
                                                    startActivity(intent);
                                                    finish();
                                                    Log.d("FCM_INFO",notificationId);
                                                }
                                            }
                                        }

                                        // Called after the navigation intent has been started, on
                                        // the base context.
                                        StartAppAd.showAd(ActivitySplash.this.getBaseContext());



                                    }
                                }

                                // For "admob" the order is AdMob, then Audience Network, then
                                // Appnext, then the same direct navigation plus StartAppAd.showAd;
                                // with any other network value nothing is shown or navigated here.
                                if (AppConfig.adsNetwork.equals("admob")) {
                                    if (adMobInterstitial.isLoaded()){
                                        showAdMobAd();

                                    } else if (fb_interstitialAd.isAdLoaded()) {
                                        fb_interstitialAd.show();

                                    } else if (appnextInterstitial.isAdLoaded()) {
                                        appnextInterstitial.showAd();
                                    } else {
                                        if(!skipNavigation){

                                            if(notificationId.equals("0")){
                                                Intent intent = new Intent(ActivitySplash.this, MainActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }

                                            if(notificationId!=null){

                                                if(notificationId.equals("0")){
                                                    Log.d("FCM_INFO",notificationId);
                                                }
                                                else{
                                                    Intent intent = new Intent(ActivitySplash.this, MainActivity.class);
                                                    intent.putExtra("id", notificationId);
                                                    intent.putExtra("type", notificationType);
                                                    startActivity(intent);
                                                    finish();
                                                    Log.d("FCM_INFO",notificationId);
                                                }
                                            }
                                        }


                                        StartAppAd.showAd(ActivitySplash.this.getBaseContext());



                                    }
                                }

                            }

                        }
                    }, 4000);
                }
            }

            // Transport failures follow the same ladder while a network is available; with no
            // network the no-internet panel is shown at once.
            @Override
            public void onFailure(Call<Setting> call, Throwable t) {

                if (NetworkCheck.isNetworkAvailable(getApplicationContext())) {
                    if(retryCount<2){
                        ApiConfig.baseUrl = "https://backup-one.example/sh";
                        fetchAppConfig();
                    } else if(retryCount<3){
                        ApiConfig.baseUrl = "https://backup-two.example/sh";
                        fetchAppConfig();
                    }
                    else{
                        // After the last attempt a message starting with "Unable" picks the
                        // server-down text, and any other failure uses failed_text.
                        if(t.getMessage() != null && t.getMessage().startsWith("Unable")){
                            showFailure(true, "Maybe Server Down Please Contact \n\n Mail to : support@contact.example");
                        }
                        else{
                            showFailure(true, getString(R.string.failed_text));
                        }

                    }
                } else {
                    showFailure(true, getString(R.string.no_internet_text));
                }
            }
        });

    }


    /**
     * Initializes the Mobile Ads SDK with AppConfig.admobAppId; called once per successful
     * settings fetch.
     */
    public void initMobileAds() {
        MobileAds.initialize(this, AppConfig.admobAppId);
    }

    /**
     * Item taps open subscription management, and purchase taps start a billing flow for the
     * tapped city's product id.
     */
    public CityListingClickListener cityClickListener() {

        return new CityListingClickListener() {


            @Override
            public void onItemClick(View v, int pos) {

                try {
                    // A null purchaseHelper or a failure opening the page is swallowed by the
                    // catch.
                    purchaseHelper.gotoManageSubscription();
                } catch (Exception e) {

                }
            }

            @Override
            public void onItemPurchaseClick(View v, int pos) {

                try {

                    // Shows a toast for each already-purchased city but does not stop the purchase
                    // below.
                    for(int i=0; i<cityListings.size(); i++){
                        if(cityListings.get(i).getIs_purchase()){
                            Toast.makeText(getApplicationContext(), ("Already Purchase " + cityListings.get(i).getName() + " Item"), Toast.LENGTH_LONG).show();

                        }
                    }

                    // pos indexes cityListings directly; an out-of-range position throws and the
                    // catch swallows it.
                    purchaseHelper.launchBillingFLow(BillingClient.SkuType.SUBS, cityListings.get(pos).getProduct_id());
                } catch (Exception e) {

                }

            }
        };
    }

    /**
     * Billing callbacks that keep cityListings, the adapter and the purchase flags in step with
     * the billing results.
     */
    public PurchaseHelper.PurchaseHelperListener purchaseListener() {
        return new PurchaseHelper.PurchaseHelperListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                Log.d("Splash", "onPurchasesUpdated: " + responseCode);
                // Only an OK response with a non-null list is handled, and only the first SKU of
                // the first purchase is matched against the listings.
                if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    try {
                        // check if we have this purchased item in our listings..
                        int pos = SearchHelper.getCityItemPosition(purchases.get(0).getSkus().get(0), cityListings);

                        // A negative position means the SKU is not among the listings, so nothing
                        // is marked.
                        if (pos >= 0) {
                            prefsEditor = subPrefs.edit();
                            prefsEditor.putBoolean("purchase" + cityListings.get(pos).getId(), true);
                            prefsEditor.apply();
                            cityListings.get(pos).setIs_purchase(true);
                            cityAdapter.placeData = cityListings;
                            cityAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                    }
                }
            }


            // Splits the premium product ids into bought and not bought: with premium [a, b, c]
            // and history [b], b is marked purchased and SKU details are requested for [a, c].
            @Override
            public void onPurchasehistoryResponse(List<Purchase> purchasesList) {

                try {

                    purchaseHistory = purchasesList;
                    if (purchaseHistory != null) {

                        // Get all subscription available in our live listings..
                        // and intersect with purchased subscription from google.

                        List<String> premiumProductIds = SearchHelper.getPremiumCityProductIdListing(cityListings);
                        // A copy, so retainAll below leaves premiumProductIds intact for the
                        // removeAll that follows.
                        List<String> alreadyPurchasedIds = new ArrayList<String>(premiumProductIds);
                        List<String> purchasedProductIds = SearchHelper.getPurchasedProductIdListing(purchaseHistory);

                        alreadyPurchasedIds.retainAll(purchasedProductIds);
                        System.out.println("Already Purchased " + alreadyPurchasedIds.toString());
                        // In alreadyPurchaseIds we will have ids of already purchased subscriptions.
                        // We can get alreadyPurchasedCities by checking against cityListings
                        alreadyPurchasedCities = SearchHelper.getAlreadyPurchasedCities(cityListings, alreadyPurchasedIds);

                        // Now lets mark all purchased items in cityListings.

                        markPurchased(alreadyPurchasedCities);

                        // Query sku details for the subscriptions not purchased yet.

                        premiumProductIds.removeAll(purchasedProductIds);
                        System.out.println("Yet to purchase " + premiumProductIds.toString());

                        // SKU details are requested only when some premium product is still
                        // unbought.
                        if (premiumProductIds.size() > 0)
                            purchaseHelper.getSkuDetails(premiumProductIds, BillingClient.SkuType.SUBS);

                    }

                } catch (Exception e) {
                }

            }


            // Passes the SKU details for unbought subscriptions to the adapter; a null adapter is
            // swallowed by the catch.
            @Override
            public void onSkuQueryResponse(List<SkuDetails> skuDetailsList) {

                try {

                    // get result of sku details / subscription info for all available subscriptions
                    // set skulist in cityadapter

                    cityAdapter.setSkuList(skuDetailsList);
                } catch (Exception e) {
                }
            }

            @Override
            public void onServiceConnected(int resultCode) {
                Log.d("Splash", "onServiceConnected: " + resultCode);
                // Service connected.
                try {
                    // If you had request which you want to perform now, you can make that query now.
                    // else ignore.
                    if (purchaseQueryPending) {
                        // Runs the purchase query deferred by loadCityListings, then clears the
                        // flag so it is not repeated on a later connection.
                        purchaseHelper.getPurchasedItems(BillingClient.SkuType.SUBS);
                        purchaseQueryPending = false;
                    }

                } catch (Exception e) {
                }
            }
        };
    }


    /**
     * Order matters here: subPrefs and HridoySP must exist before fetchAppConfig, whose response
     * reads both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // Opened first because markPurchased, reached from the billing callbacks, writes to it.
        subPrefs = getSharedPreferences("sub", Context.MODE_PRIVATE);

        try {
            // Builds billing, the adapter and the listings in that order; a failure in any step
            // skips the rest through the catch.
            purchaseHelper = new PurchaseHelper(this, purchaseListener());
            createCityAdapter();
            loadCityListings();
        } catch (Exception e) {

        }

        // Must run before fetchAppConfig, which reads "countryCode" through HridoySP.
        HridoySP.init(ActivitySplash.this);

        // Lookup request with empty callbacks; its URL is remembered in ipLookupUrl so the
        // settings response does not repeat it.
        JsonObjectGetter getter = new JsonObjectGetter(getApplicationContext(), ipLookupUrl, new JsonObjectGetListener() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onError(String error) {
            }
        });

        getter.execute();


        // Starts each launch at attempt zero on the default host, so backups chosen in an earlier
        // run do not carry over.
        retryCount = 0;
        ApiConfig.baseUrl = ApiConfig.defaultBaseUrl;
        // Initializes Audience Network before any Audience Network interstitial is created in the
        // response handler.
        com.facebook.ads.AudienceNetworkAds.initialize(this);

        appOpenPrefs = getSharedPreferences("app_open", Context.MODE_PRIVATE);
        boolean appOpen = appOpenPrefs.contains("intro");
        // Shows a previously cached intro only if it looks like an http URL, and only from cache
        // (NetworkPolicy.OFFLINE), so the splash never waits on this image.
        if(appOpen && appOpenPrefs.getString("intro", "").startsWith("http")){

            introImage = (ImageView) findViewById(R.id.intro);
            String imageUri = appOpenPrefs.getString("intro", "");

            Picasso.get()
                    .load(imageUri)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(introImage);
            }

        // enqueue delivers the response later on the main thread, after onCreate returns, so pbar
        // and notificationId set below are ready when the callbacks run.
        fetchAppConfig();

        // The token is read synchronously and stored as is, including a null value.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("Splash", "Refreshed token received");
        saveFcmToken(this, refreshedToken);

        pbar = (ProgressBar) findViewById(R.id.progressBar);
        pbar.setVisibility(View.VISIBLE);

        // A "nid" extra sets the notification target; the delayed task can still override it from
        // an "id" extra.
        if (getIntent().hasExtra("nid")) {
            notificationId = getIntent().getStringExtra("nid");
            notificationCity = getIntent().getStringExtra("cname");

        }

    }

    /**
     * Stops all later navigation and ad follow-ups and closes the billing connection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the user has left: no navigation or ad after that
        skipNavigation = true;
        // Cancels the four-second task if it has not run yet, so a destroyed splash never
        // navigates.
        navigationHandler.removeCallbacksAndMessages(null);
        if (purchaseHelper != null) {
            try {
                purchaseHelper.endConnection();
            } catch (Exception e) {

            }
        }
    }
}
