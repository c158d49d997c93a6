/*
 * Shows the channels of one category on the home page's layout. onCreateView decodes the Category
 * from the "category" argument with Gson, titles the collapsing toolbar with its name, and fills
 * the list through ItemAdapter. No request is made here: the whole screen comes from the
 * arguments, so they must be set before the view is created.
 */
package com.f20.soccer.livehd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.f20.soccer.livehd.ActivityFCMDetail;
import com.f20.soccer.livehd.ApiConfig;
import com.f20.soccer.livehd.MainActivity;
import com.f20.soccer.livehd.R;
import com.f20.soccer.livehd.models.Category;
import com.f20.soccer.livehd.models.Channel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of the category the home page put in the arguments ("category", as JSON), on the
 * home page's layout without its entries. Tapping a channel opens its detail.
 */
public class ContentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Precondition: the arguments must hold the "category" JSON string. Everything below reads
        // from this one decoded object.
        final Category category = new Gson().fromJson(getArguments().getString("category"), Category.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((MainActivity) getActivity()).setupDrawerToggle(toolbar);
        ((CollapsingToolbarLayout) root.findViewById(R.id.collapsing_toolbar)).setTitle(category.category_name);
        // The layout is shared with the home page, so its entry buttons and spinner are hidden
        // here. The channels are already at hand, so nothing needs to load.
        root.findViewById(R.id.lyt_entries).setVisibility(View.GONE);
        root.findViewById(R.id.lyt_progress).setVisibility(View.GONE);

        List<String> names = new ArrayList<>();
        List<String> imageUrls = new ArrayList<>();
        // A channel_type of exactly "YOUTUBE" builds the thumbnail URL from video_id, so an id of
        // "abc" gives .../vi/abc/mqdefault.jpg. Any other type uses channel_image under baseUrl.
        // Putting the constant first in equals lets a null type fall through without throwing.
        for (Channel channel : category.channels) {
            names.add(channel.channel_name);
            // YouTube channels show the video's thumbnail, as the detail screen does
            imageUrls.add("YOUTUBE".equals(channel.channel_type)
                    ? "https://img.youtube.com/vi/" + channel.video_id + "/mqdefault.jpg"
                    : ApiConfig.baseUrl + "/upload/" + channel.channel_image);
        }
        ((RecyclerView) root.findViewById(R.id.recycler_view)).setAdapter(new ItemAdapter(names, imageUrls, new ItemAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), ActivityFCMDetail.class);
                // The position indexes category.channels directly. This lines up because names and
                // imageUrls were filled from that list in order. Only the channel_id is passed on.
                intent.putExtra("id", category.channels.get(position).channel_id);
                startActivity(intent);
            }
        }));
        return root;
    }
}
