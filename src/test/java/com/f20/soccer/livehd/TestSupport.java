package com.f20.soccer.livehd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.MobileAdsInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubApiServer;

/** Plays the phone's part for the tests: the stub API server on this machine and the manifest's providers. */
public final class TestSupport {
    private static String host;
    /** The image URLs Picasso was asked for. */
    public static final List<String> images = new CopyOnWriteArrayList<>();

    /** Starts the stub server once per JVM and points the app at it (before ApiConfig is first used). */
    public static synchronized String host() {
        if (host == null) {
            try {
                host = "http://127.0.0.1:" + StubApiServer.start(0, new File("stubs/data")).getAddress().getPort();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("livehd.host", host);
        }
        return host;
    }

    /**
     * Creates the manifest's content providers, as the phone does at process start. Picasso loads
     * only from this machine (a YouTube thumbnail, say, fails as if offline) and notes each URL.
     */
    public static void providers() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.f20.soccer.livehd.firebaseinitprovider");
        Robolectric.setupContentProvider(MobileAdsInitProvider.class, "com.f20.soccer.livehd.mobileadsinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.f20.soccer.livehd.com.squareup.picasso");
        OkHttpClient localOnly = new OkHttpClient.Builder().addInterceptor(chain -> {
            images.add(chain.request().url().toString());
            if (!chain.request().url().host().equals("127.0.0.1")) {
                throw new java.io.IOException("not this machine: " + chain.request().url().host());
            }
            return chain.proceed(chain.request());
        }).build();
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                    .downloader(new OkHttp3Downloader(localOnly)).build());
        } catch (IllegalStateException alreadySet) {
            // an earlier test of this class set it
        }
    }

    /** Runs the main looper (Retrofit answers there) until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return condition.getAsBoolean();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return condition.getAsBoolean();
            }
        }
    }
}
