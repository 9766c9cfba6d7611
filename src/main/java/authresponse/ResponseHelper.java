package authresponse;

import com.dalveren.react.sdk.bridge.protocol.DataResponse;

/**
 * The auth bridge's answers to JS: success with the flow's result, failure with the SDK's error
 * code and message, error when the flow could not start.
 */
public final class ResponseHelper {

    private ResponseHelper() {
    }

    public static <T> DataResponse<T> success(T result) {
        return DataResponse.success(result);
    }

    public static <T> DataResponse<T> failure(int code, String message) {
        return DataResponse.error(code, message);
    }

    public static <T> DataResponse<T> error(String message) {
        return DataResponse.error(message);
    }
}
