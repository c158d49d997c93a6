/*
 * Tests the billing path. The splash screen loads four items and finishes its purchase query, and
 * the purchase screen lists the items. With billing not connected, a buy tap sets no flag. A
 * purchase answer fed straight into purchaseHelper sets the "purchase"+n flag for its item in the
 * "sub" preferences, and MainActivity then adds no banner. anyFlag and sub() read those flags
 * directly.
 */
package com.f20.soccer.livehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void setUp() {
        TestSupport.host();
        TestSupport.providers();
    }

    /**
     * The "sub" preferences hold the item flags purchase1 to purchase4 that these tests check.
     */
    private static SharedPreferences sub() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sub", Context.MODE_PRIVATE);
    }

    /**
     * The flags are numbered from 1, so i runs from 1 to 4 inclusive.
     */
    private static boolean anyFlag() {
        for (int i = 1; i <= 4; i++) {
            if (sub().getBoolean("purchase" + i, false)) return true;
        }
        return false;
    }

    @Test
    public void splashLoadsItemsAsksPurchasesOnceBillingAnswersAndSetsUpAds() {
        final ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();

        assertEquals(4, splash.cityAdapter.placeData.size());
        // No query is left pending once billing has answered, and the Audience Network
        // interstitial is then set up within 10 s.
        assertFalse(splash.purchaseQueryPending);
        assertTrue(TestSupport.waitFor(() -> splash.fb_interstitialAd != null, 10000));
    }

    @Test
    public void removeAdsListsItemsBuyLeavesUnpaidAndManageOpensStore() {
        AppConfig.showAdMenu = 1;
        AppConfig.adsNetwork = "startapp";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a flag, StartApp mode adds one banner child.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.adView)).getChildCount());
        shadowOf(main).clickMenuItem(R.id.remove);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());

        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) purchase.findViewById(R.id.recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.buy).performClick();
        // Idling delivers the billing client's answer to the purchase flow started by the buy tap.
        shadowOf(Looper.getMainLooper()).idle();
        // the billing client answered the purchase flow: not connected (-1)
        assertTrue(ShadowLog.getLogsForTag("PurchaseActivity").stream().anyMatch(l -> l.msg.equals("onPurchasesUpdated: -1")));
        assertFalse(anyFlag());

        // Tapping the row itself opens the store's subscription page for this package.
        row.performClick();
        Intent store = shadowOf(purchase).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?package=com.f20.soccer.livehd", store.getDataString());
    }

    @Test
    public void purchaseAnswerSetsItsItemsFlagAndMainLoadsNoAds() throws Exception {
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        // The JSON is built for the second listing, so a paid answer must set purchase2;
        // purchaseState is appended below, as 4 for pending and 1 for paid.
        String json = "{\"productId\":\"" + purchase.cityListings.get(1).getProduct_id() + "\",\"purchaseToken\":\"t\",\"acknowledged\":true,\"purchaseState\":";
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

        // pending (4): not paid yet, no flag
        purchase.purchaseHelper.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(json + "4}", "")));
        assertFalse(anyFlag());
        purchase.purchaseHelper.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(json + "1}", "")));
        assertTrue(sub().getBoolean("purchase2", false));
        // Only the second item's flag is set; the other three stay false.
        assertFalse(sub().getBoolean("purchase1", false) || sub().getBoolean("purchase3", false) || sub().getBoolean("purchase4", false));

        AppConfig.adsNetwork = "startapp";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The purchase2 flag alone keeps StartApp mode from adding a banner.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.adView)).getChildCount());

        // the store is unavailable here: the failed queries of the splash and this screen keep the flag
        Robolectric.buildActivity(ActivitySplash.class).setup();
        Robolectric.buildActivity(PurchaseActivity.class).setup();
        // The flag survives the splash screen and the purchase screen, whose store queries fail
        // here.
        assertTrue(sub().getBoolean("purchase2", false));
    }
}
