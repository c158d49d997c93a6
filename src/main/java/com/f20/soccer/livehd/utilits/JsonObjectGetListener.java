/*
 * Receives a fetch's result on the main thread: either the raw body or an error message.
 */
package com.f20.soccer.livehd.utilits;

public interface JsonObjectGetListener {
    void onSuccess(String data);

    void onError(String error);
}
