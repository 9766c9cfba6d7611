package com.dalveren.szconfigurationcenter.network;

/** The answer of a CommonNetApi request: its body, and whether the request succeeded. */
public interface CommonNetworkCallback {
    void onResponse(String body, boolean success);
}
