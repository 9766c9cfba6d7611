/*
 * Base class for handlers that a WebView page calls with a typed request and answers with a typed
 * response. bind stores the WebView weakly along with the callback. onResume and onPause turn the
 * active flag on and off. dispatch works only while the handler is active and bound. It wraps the
 * information string and callback in a PendingCallback and passes the request to handle, which by
 * default goes to onBridgeCalled. respond delivers the response through that pending callback and
 * then clears it, so bind and onResume must come before dispatch, and respond must come after it.
 */
package app.json.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public abstract class WebViewHandler<Request, Response> {
    /**
     * Weak, so the handler does not keep the WebView alive; set only by bind, and getWebView reads
     * it.
     */
    public WeakReference<WebView> webViewRef;
    public Context context;
    @Nullable
    public JsCallback      jsCallback;
    public Class<Request>    requestType;
    public Class<Response>   responseType;
    /**
     * Starts false, so dispatch drops every request until onResume runs.
     */
    public boolean           active;
    @Nullable
    public  PendingCallback<Response> pendingCallback;

    public WebViewHandler(Context context, Class<Request> requestType, Class<Response> responseType) {
        this.context = context;
        this.requestType = requestType;
        this.responseType = responseType;
    }

    public void bind(WebView webView, JsCallback jsCallback) {
        this.webViewRef = new WeakReference<>(webView);
        this.jsCallback = jsCallback;
    }

    public void dispatch(String information, Request request) {
        if (!this.active || this.jsCallback == null) {
            return;
        }

        // This replaces any earlier pending callback, so an unanswered earlier request can no
        // longer get its response.
        pendingCallback = new PendingCallback(information, jsCallback);
        handle(request);
    }

    public Context getContext() {
        return context;
    }

    public JsCallback getJsCallback() {
        return jsCallback;
    }

    /** Handlers written against onBridgeCalled get the request there. */
    public void handle(Request request) {
        onBridgeCalled(request);
    }

    public void onBridgeCalled(Request request) {
    }

    abstract @NonNull public String getActionName();

    /** The name the page calls this handler by. */
    @NonNull
    public String getModuleName() {
        // Defaults to the action name unless a subclass overrides it.
        return getActionName();
    }

    public Class getRequestClass() {
        return requestType;
    }

    @Nullable
    public WebView getWebView() {
        return this.webViewRef.get();
    }

    @Nullable
    public PendingCallback<Response> getPendingCallback() {
        return pendingCallback;
    }

    public void onDestroy() {

    }

    public void onResume() {
        this.active = true;
    }

    public void onPause() {
        this.active = false;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    /** The page came into view again (its activity resumed). */
    public void onShowView() {
    }

    /** The page went out of view (its activity paused). */
    public void onHideView() {
    }

    /** True when this handler takes the back press. */
    public boolean isBackConsumed() {
        return false;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    public void respond(Response response) {
        // The response is dropped if the WebView has been collected or no request is pending, for
        // example on a second respond for the same dispatch.
        if (getWebView() == null || pendingCallback == null) {
            return;
        }

        pendingCallback.deliver(response);

        // Clearing the callback means each dispatch is answered at most once.
        pendingCallback = null;
    }
}
