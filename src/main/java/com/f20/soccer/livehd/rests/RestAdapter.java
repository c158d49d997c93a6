package com.f20.soccer.livehd.rests;

import android.os.Handler;
import android.os.Looper;

import com.f20.soccer.livehd.ApiConfig;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {

    // Built anew on each call, so a baseUrl moved to a backup server takes effect. Answers come on
    // the main thread, as Retrofit's Android platform gives them on a phone.
    public static ApiInterface createAPI() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build();
        return retrofit.create(ApiInterface.class);
    }
}
