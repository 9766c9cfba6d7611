/*
 * Generic result callback: onSuccess carries typed data, onError a code, message and extra info.
 */
package app.gateway2;

public interface Callback2<T> {
    void onSuccess(T data);

    void onError(int code, String message, String info);
}
