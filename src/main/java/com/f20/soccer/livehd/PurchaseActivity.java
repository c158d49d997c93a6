/*
 * Builds the list from the bundled item file, seeds each item's purchased flag from the "sub"
 * preferences, then lets the billing helper refresh the flags. Billing connects first. Owned
 * subscriptions are then queried and written back to the flags. Finally store details are queried
 * and the adapter shows prices. A purchase made here only sets flags, while the owned-subscription
 * query also clears the flags of items the user does not own.
 */
package com.f20.soccer.livehd;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.f20.soccer.livehd.ClickListener.CityListingClickListener;
import com.f20.soccer.livehd.Model.CityListingAdapter;
import com.f20.soccer.livehd.Model.ListingResponse;
import com.f20.soccer.livehd.Util.JSONHelper;
import com.f20.soccer.livehd.Util.PurchaseHelper;
import com.f20.soccer.livehd.Util.SearchHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the subscriptions that remove the ads and buys them. Sets the flags "purchase" + id in the
 * "sub" preferences the way the splash does.
 */
public class PurchaseActivity extends AppCompatActivity {

    SharedPreferences subPrefs;
    ArrayList<ListingResponse.City_listing> cityListings;
    CityListingAdapter cityAdapter;
    PurchaseHelper purchaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        subPrefs = getSharedPreferences("sub", MODE_PRIVATE);
        cityListings = JSONHelper.getCityListings(this, "item_list");
        for (ListingResponse.City_listing item : cityListings) {
            // Stored flags are shown first, before billing answers, and they stay if billing never
            // gives a list.
            item.setIs_purchase(subPrefs.getBoolean("purchase" + item.getId(), false));
        }
        cityAdapter = new CityListingAdapter(this, cityListings, new CityListingClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Every row tap opens the store's subscription page, whichever row was tapped.
                purchaseHelper.gotoManageSubscription();
            }

            @Override
            public void onItemPurchaseClick(View v, int pos) {
                // pos indexes cityListings directly, because the adapter shares this list.
                purchaseHelper.launchBillingFLow(BillingClient.SkuType.SUBS, cityListings.get(pos).getProduct_id());
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(cityAdapter);

        // Created after the adapter, because its callbacks refresh the adapter. Its setup result
        // is posted, so onServiceConnected runs only after onCreate returns.
        purchaseHelper = new PurchaseHelper(this, new PurchaseHelper.PurchaseHelperListener() {
            @Override
            public void onServiceConnected(int resultCode) {
                // Queried whatever the result code is; a non-OK query reaches
                // onPurchasehistoryResponse as null.
                purchaseHelper.getPurchasedItems(BillingClient.SkuType.SUBS);
            }

            @Override
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                Log.d("PurchaseActivity", "onPurchasesUpdated: " + responseCode);
                // A cancelled or failed flow, and a product the store cannot sell, arrive with
                // purchases null and change nothing.
                if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    markPurchased(purchases, false);
                }
            }

            @Override
            public void onPurchasehistoryResponse(List<Purchase> purchases) {
                // null: the query failed, so the stored flags stay
                if (purchases != null) {
                    markPurchased(purchases, true);
                }
                // Prices are requested after the flags are updated, for every listed product id.
                purchaseHelper.getSkuDetails(SearchHelper.getPremiumCityProductIdListing(cityListings), BillingClient.SkuType.SUBS);
            }

            @Override
            public void onSkuQueryResponse(List<SkuDetails> skuDetailsList) {
                cityAdapter.setSkuList(skuDetailsList);
            }
        });
    }

    // Sets the flag of each purchased item; with all, the other items' flags are cleared too
    // (the store's list of owned subscriptions is complete).
    void markPurchased(List<Purchase> purchases, boolean all) {
        // Flattens every purchase's product ids into one list.
        List<String> purchasedIds = SearchHelper.getPurchasedProductIdListing(purchases);
        SharedPreferences.Editor editor = subPrefs.edit();
        for (ListingResponse.City_listing item : cityListings) {
            boolean purchased = purchasedIds.contains(item.getProduct_id());
            // Take items A (id 1) and B (id 2), where only A's product is owned. With all,
            // purchase1 becomes true and purchase2 false. Without all, only purchase1 is set and
            // purchase2 keeps its stored value.
            if (all || purchased) {
                editor.putBoolean("purchase" + item.getId(), purchased);
                item.setIs_purchase(purchased);
            }
        }
        // apply writes in the background; the items in memory are already updated for the redraw.
        editor.apply();
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the billing connection that the helper's constructor opened.
        purchaseHelper.endConnection();
    }
}
