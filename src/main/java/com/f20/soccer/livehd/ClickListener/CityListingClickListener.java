/*
 * Row callbacks: a row tap or a purchase tap, with its position.
 */
package com.f20.soccer.livehd.ClickListener;

import android.view.View;

public interface CityListingClickListener {
    void onItemClick(View v, int pos);

    void onItemPurchaseClick(View v, int pos);
}
