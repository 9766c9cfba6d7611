/*
 * Reports a typed result, or an error code with a message, to the caller.
 */
package app.biometric;

public interface ResultCallback<T>{

    void onSuccess(T t);

    void onError(int errorCode, String errorMsg);
}
