/*
 * A status and error code pair that Gson serialises under the keys status and error. failure()
 * gives status 0 with error 1, and success() gives status 1 with error 0.
 */
package app.toast;

import com.google.gson.annotations.SerializedName;

import app.base.BaseResult;

public class ToastResult extends BaseResult {
    @SerializedName("status")
    private final int status;

    @SerializedName("error")
    private final int errorCode;

    public ToastResult(int status, int errorCode) {
        this.status = status;
        this.errorCode = errorCode;
    }

    public static ToastResult failure() {
        return new ToastResult(0, 1);
    }

    public static ToastResult success() {
        return new ToastResult(1, 0);
    }
}
