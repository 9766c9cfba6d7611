/*
 * Holds an information string with a JsCallback and forwards one typed result to that callback.
 */
package app.json.holder;

import android.text.TextUtils;

public class PendingCallback<T> {
    public final String information;
    public final JsCallback callback;

    public PendingCallback(String information, JsCallback callback) {
        this.information = information;
        this.callback = callback;
    }

    public void deliver(T data) {
        // A null or empty information string drops the data without calling the callback.
        if (TextUtils.isEmpty(information)) {
            return;
        }

        this.callback.invoke(information, data);
    }
}
