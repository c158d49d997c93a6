/*
 * Loads the bundled item list from the app's assets with Gson.
 */
package com.f20.soccer.livehd.Util;

import android.content.Context;

import com.f20.soccer.livehd.Model.ListingResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

public class JSONHelper {

    /** Reads the items from assets/&lt;name&gt;.json. */
    public static ArrayList<ListingResponse.City_listing> getCityListings(Context context, String name) {
        // The name is given without an extension, and try-with-resources closes the reader. A
        // missing asset throws IllegalStateException rather than giving an empty list.
        try (Reader reader = new InputStreamReader(context.getAssets().open(name + ".json"), "UTF-8")) {
            return new Gson().fromJson(reader, ListingResponse.class).city_listing;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
