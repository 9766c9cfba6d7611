/*
 * Extends the toast payload with a nested toast body read from JSON key toast.
 */
package app.toast;

import com.google.gson.annotations.SerializedName;

public class ToastWrapper extends ToastBase {
    @SerializedName("toast")
    private ToastContent toast;
    public ToastContent getToast() {
        return toast;
    }

}
