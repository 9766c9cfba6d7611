package com.dalveren.react.sdk.bridge.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * The answer a module gives JS: error 0 with data on success, a non-zero error with a message otherwise.
 */
public class DataResponse<T> {
    @SerializedName("error")
    private final int error;
    @SerializedName("errorMsg")
    private final String errorMsg;
    @SerializedName("data")
    private final T data;

    public DataResponse(int error, String errorMsg, T data) {
        this.error = error;
        this.errorMsg = errorMsg;
        this.data = data;
    }

    public static <T> DataResponse<T> success() {
        return new DataResponse<>(0, null, null);
    }

    public static <T> DataResponse<T> success(T data) {
        return new DataResponse<>(0, null, data);
    }

    public static <T> DataResponse<T> error() {
        return new DataResponse<>(1, null, null);
    }

    public static <T> DataResponse<T> error(String errorMsg) {
        return new DataResponse<>(1, errorMsg, null);
    }

    public static <T> DataResponse<T> error(int error, String errorMsg) {
        return new DataResponse<>(error, errorMsg, null);
    }

    public int getError() {
        return error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }
}
