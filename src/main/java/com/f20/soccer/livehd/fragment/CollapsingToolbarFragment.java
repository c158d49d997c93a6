/*
 * Builds the home page from fragment_home: it makes the layout's toolbar the action bar, hands the
 * toolbar to MainActivity for the drawer toggle, wires the Fixtures, Points and retry buttons, and
 * then starts the category request. loadCategories hides the failure panel and shows the spinner.
 * Its Retrofit callback then calls either showCategories, which fills the list through
 * ItemAdapter, or showFailure. Those three methods look up their views in the root kept from
 * onCreateView, so root must be inflated before the first load starts.
 */
package com.f20.soccer.livehd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.f20.soccer.livehd.ActivityFix;
import com.f20.soccer.livehd.ApiConfig;
import com.f20.soccer.livehd.MainActivity;
import com.f20.soccer.livehd.R;
import com.f20.soccer.livehd.callbacks.CallbackCategories;
import com.f20.soccer.livehd.models.Category;
import com.f20.soccer.livehd.rests.RestAdapter;
import com.f20.soccer.livehd.utils.NetworkCheck;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home page: a collapsing toolbar wired to the drawer, the Fixtures and Points table entries,
 * and the categories from the server. Tapping a category shows MainActivity.homeFragment with it.
 */
public class CollapsingToolbarFragment extends Fragment {

    /**
     * Set once in onCreateView. The loading, failure and list methods, including the network
     * callback that runs later, all find their views through it.
     */
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_home, container, false);
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((MainActivity) getActivity()).setupDrawerToggle(toolbar);
        root.findViewById(R.id.btn_fixtures).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFix("fix");
            }
        });
        root.findViewById(R.id.btn_points).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFix("point");
            }
        });
        // The retry button sits in the failure panel and reruns the whole request. loadCategories
        // hides the panel again first, so it never shows beside the spinner.
        root.findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });
        // The first load starts as soon as the view exists. Its answer is handled later on the
        // main thread, after root has been returned.
        loadCategories();
        return root;
    }

    /**
     * Both entry buttons open the same ActivityFix and differ only in the "data" extra: "fix" for
     * Fixtures, "point" for Points table.
     */
    private void openFix(String data) {
        Intent intent = new Intent(getActivity(), ActivityFix.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    /**
     * Resets the panels before each request, so a retry shows only the spinner. RestAdapter builds
     * a fresh API object for every call.
     */
    private void loadCategories() {
        root.findViewById(R.id.lyt_failed_home).setVisibility(View.GONE);
        root.findViewById(R.id.lyt_progress).setVisibility(View.VISIBLE);
        RestAdapter.createAPI().getCategories().enqueue(new Callback<CallbackCategories>() {
            @Override
            public void onResponse(Call<CallbackCategories> call, Response<CallbackCategories> response) {
                // isSuccessful holds only for HTTP codes 200 to 299. Any other code goes to the
                // failure panel just like a lost connection, and only a successful answer reaches
                // the body's categories.
                if (response.isSuccessful()) {
                    showCategories(response.body().categories);
                } else {
                    showFailure();
                }
            }

            @Override
            public void onFailure(Call<CallbackCategories> call, Throwable t) {
                // Called for transport errors, and also when the Gson converter cannot decode the
                // body.
                showFailure();
            }
        });
    }

    // The message tells a failed request apart from a missing connection
    private void showFailure() {
        root.findViewById(R.id.lyt_progress).setVisibility(View.GONE);
        root.findViewById(R.id.lyt_failed_home).setVisibility(View.VISIBLE);
        ((TextView) root.findViewById(R.id.failed_message)).setText(NetworkCheck.isNetworkAvailable(root.getContext())
                ? R.string.failed_text : R.string.no_internet_text);
    }

    /**
     * Hides the spinner and turns each category into one row: its name, plus an image URL under
     * baseUrl. For example, a category_image of "a.png" gives baseUrl + "/upload/a.png". Both
     * lists are filled in the categories' order, so a row's position indexes the categories list
     * that the click handler reads.
     */
    private void showCategories(final List<Category> categories) {
        root.findViewById(R.id.lyt_progress).setVisibility(View.GONE);
        List<String> names = new ArrayList<>();
        List<String> imageUrls = new ArrayList<>();
        for (Category category : categories) {
            names.add(category.category_name);
            imageUrls.add(ApiConfig.baseUrl + "/upload/" + category.category_image);
        }
        ((RecyclerView) root.findViewById(R.id.recycler_view)).setAdapter(new ItemAdapter(names, imageUrls, new ItemAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                // The category goes in the arguments as JSON, so a recreated ContentFragment still has it.
                // homeFragment is one instance for the activity's life: it is removed first so that it
                // builds its view anew for this category even when it still lies under this page.
                Bundle args = new Bundle();
                args.putString("category", new Gson().toJson(categories.get(position)));
                MainActivity.homeFragment.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().remove(MainActivity.homeFragment)
                        .replace(R.id.fragment_container, MainActivity.homeFragment).commit();
                ((MainActivity) getActivity()).homeShown = true;
            }
        }));
    }
}
