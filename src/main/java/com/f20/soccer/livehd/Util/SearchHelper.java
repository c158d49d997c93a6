package com.f20.soccer.livehd.Util;

import com.android.billingclient.api.Purchase;
import com.f20.soccer.livehd.Model.ListingResponse.City_listing;

import java.util.ArrayList;
import java.util.List;

public class SearchHelper {

    /**
     * Returns the index of the first item with that product id, or -1 when none matches.
     */
    public static int getCityItemPosition(String productId, List<City_listing> items) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getProduct_id().equals(productId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps the items' order, duplicates included.
     */
    public static List<String> getPremiumCityProductIdListing(List<City_listing> items) {
        List<String> ids = new ArrayList<String>();
        for (City_listing item : items) {
            ids.add(item.getProduct_id());
        }
        return ids;
    }

    /**
     * A purchase may cover several products, so all its ids are added.
     */
    public static List<String> getPurchasedProductIdListing(List<Purchase> purchases) {
        List<String> ids = new ArrayList<String>();
        for (Purchase purchase : purchases) {
            ids.addAll(purchase.getSkus());
        }
        return ids;
    }

    /**
     * Returns the items whose product id is in ids, in item order; each item costs one linear
     * search of ids.
     */
    public static ArrayList<City_listing> getAlreadyPurchasedCities(List<City_listing> items, List<String> ids) {
        ArrayList<City_listing> purchased = new ArrayList<City_listing>();
        for (City_listing item : items) {
            if (ids.contains(item.getProduct_id())) {
                purchased.add(item);
            }
        }
        return purchased;
    }
}
