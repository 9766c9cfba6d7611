package com.dalveren.web.sdk.bridge.internal;

import com.google.gson.annotations.SerializedName;

/** A bridge answer to the page: error 0 with data on success, a non-zero error with a message otherwise. */
public class WebDataResponse<T> {
    @SerializedName("error")
    private final int error;
    @SerializedName("errorMessage")
    private final String errorMessage;
    @SerializedName("data")
    private final T data;

    public WebDataResponse(int error, String errorMessage, T data) {
        this.error = error;
        this.errorMessage = errorMessage;
        this.data = data;
    }
}
