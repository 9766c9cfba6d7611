/*
 * Reports success with an object and response text, or an error code with error text.
 */
package app.network3;

public interface ResponseCallback2 {
    void onSuccess(Object object, String response);

    void onError(final int code, String errorResponse);
}
