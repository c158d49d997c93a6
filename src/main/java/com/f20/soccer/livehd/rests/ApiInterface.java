/*
 * Declares the server's GET endpoints for Retrofit. The paths are relative, with no leading slash,
 * and resolve under the base URL that RestAdapter ends with "/". The settings, token, fix and
 * point calls all decode into Setting, and both detail calls take the item id as the "id" query.
 */
package com.f20.soccer.livehd.rests;

import com.f20.soccer.livehd.callbacks.CallbackCategories;
import com.f20.soccer.livehd.callbacks.CallbackChannelDetail;
import com.f20.soccer.livehd.models.Setting;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Sends both values as query parameters. Retrofit leaves a parameter out of the URL when its
     * argument is null.
     */
    @GET("api/settings")
    Call<Setting> getAppConfig(@Query("network") String networkCountryIso, @Query("country") String countryCode);

    @GET("api/token")
    Call<Setting> getToken();

    @GET("api/fix")
    Call<Setting> getFIx();

    @GET("api/point")
    Call<Setting> getPoint();

    @GET("api/post")
    Call<CallbackChannelDetail> getPostDetail(@Query("id") String id);

    @GET("api/video")
    Call<CallbackChannelDetail> getVideoDetail(@Query("id") String id);

    @GET("api/categories")
    Call<CallbackCategories> getCategories();
}
