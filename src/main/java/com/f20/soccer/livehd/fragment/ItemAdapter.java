/*
 * Backs a RecyclerView with two parallel lists, where index i of names and of imageUrls describes
 * row i. The row count comes from names alone, so imageUrls must be at least as long. Each bound
 * row loads its image with Picasso and reports taps to the OnItemClick callback by adapter
 * position.
 */
package com.f20.soccer.livehd.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.f20.soccer.livehd.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One row (image and name) per item, for the home page's categories and a category's channels.
 */
class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {

    /**
     * Told which row was tapped. Callers use the position to index their own source list.
     */
    interface OnItemClick {
        void onItemClick(int position);
    }

    private final List<String> names;
    private final List<String> imageUrls;
    private final OnItemClick listener;

    ItemAdapter(List<String> names, List<String> imageUrls, OnItemClick listener) {
        this.names = names;
        this.imageUrls = imageUrls;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.name.setText(names.get(position));
        // Picasso shows ic_thumbnail until the image arrives. A recycled row's new request
        // replaces the one still pending for the same ImageView.
        Picasso.get().load(imageUrls.get(position)).placeholder(R.drawable.ic_thumbnail).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, so it
                // follows any later move of the row. It is NO_POSITION (-1) while a layout change
                // is pending.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_name);
            image = itemView.findViewById(R.id.item_image);
        }
    }
}
