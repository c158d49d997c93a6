/*
 * execute starts a new thread that reads the whole response from url, parses it as a JSON object,
 * and stores any countryCode through HridoySP. It then posts one callback to the main thread:
 * onSuccess with the raw body, or onError for any exception along the way. Because the store
 * happens inside the try, it needs HridoySP initialised; if not, the put throws and the fetch is
 * reported as an error.
 */
package com.f20.soccer.livehd.utilits;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches a JSON object off the main thread and answers on it. The URLs it gets are country
 * lookups, so it stores the answer's countryCode in HridoySP itself.
 */
public class JsonObjectGetter {

    private final String url;
    private final JsonObjectGetListener listener;
    /**
     * Bound to the main looper, so both callbacks land on the UI thread whichever thread built
     * this object.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsonObjectGetter(Context context, String url, JsonObjectGetListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = fetch();
                    // The parse also checks the body: anything that is not a JSON object throws
                    // and ends in onError. onSuccess still receives the raw string, not this
                    // parsed object.
                    JSONObject json = new JSONObject(body);
                    // has is checked first because getString throws on a missing key. An answer
                    // without countryCode still succeeds and leaves the stored value as it was.
                    if (json.has("countryCode")) {
                        HridoySP.put("countryCode", json.getString("countryCode"));
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The message can be null for exceptions thrown without one.
                            listener.onError(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    private String fetch() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // stream as one token. An error status makes getInputStream throw, and an empty body
            // makes next() throw; both reach onError. The finally block releases the connection
            // either way.
            return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } finally {
            connection.disconnect();
        }
    }
}
