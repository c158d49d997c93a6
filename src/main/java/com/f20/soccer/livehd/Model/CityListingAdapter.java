/*
 * Binds subscription items to rows. Each row shows the item name and one of three texts:
 * subscribed, not subscribed, or the store price. Taps go to a CityListingClickListener. Prices
 * arrive later through setSkuList, which rebinds every row; until then, unsubscribed rows show the
 * not-subscribed text.
 */
package com.f20.soccer.livehd.Model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.f20.soccer.livehd.ClickListener.CityListingClickListener;
import com.f20.soccer.livehd.R;

import java.util.ArrayList;
import java.util.List;

/** One row per subscription item: its name, its state or price, and a Buy button. */
public class CityListingAdapter extends RecyclerView.Adapter<CityListingAdapter.ViewHolder> {

    /**
     * The caller's list itself is held here, so the caller's flag changes show after a
     * notifyDataSetChanged.
     */
    public ArrayList<ListingResponse.City_listing> placeData;
    private final Context context;
    private final CityListingClickListener listener;
    /**
     * Null until setSkuList is called; while null, no prices are shown.
     */
    private List<SkuDetails> skuList;

    public CityListingAdapter(Context context, ArrayList<ListingResponse.City_listing> placeData, CityListingClickListener listener) {
        this.context = context;
        this.placeData = placeData;
        this.listener = listener;
    }

    public void setSkuList(List<SkuDetails> skuList) {
        this.skuList = skuList;
        // Rebinds every row, since any of them may now show a price.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_city_listing, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ListingResponse.City_listing item = placeData.get(position);
        holder.name.setText(item.getName());
        // The default text; a purchased item always keeps it.
        String state = context.getString(item.getIs_purchase() ? R.string.subscribed : R.string.not_subscribed);
        if (!item.getIs_purchase() && skuList != null) {
            for (SkuDetails sku : skuList) {
                // Matched by product id. If several SkuDetails share an id, the last one's price
                // wins.
                if (sku.getSku().equals(item.getProduct_id())) {
                    state = sku.getPrice();
                }
            }
        }
        holder.state.setText(state);
    }

    @Override
    public int getItemCount() {
        return placeData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, state;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            state = (TextView) view.findViewById(R.id.state);
            // a tap on the row manages the subscription, Buy starts the purchase
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's position at the moment of the tap, not
                    // the one it was bound with.
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
            // The row layout must hold a view with id buy; its taps go to the purchase callback
            // instead of the row callback.
            view.findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemPurchaseClick(v, getAdapterPosition());
                }
            });
        }
    }
}
