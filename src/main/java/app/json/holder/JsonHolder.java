package app.json.holder;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dalveren.web.sdk.bridge.internal.BridgeMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The JS bridge of one WebView: the page calls sendMsg({handlerName, callbackId, data}) on the "WebViewJavascriptBridge"
 * interface; the handler named is given the data and answers through the callback id. Lifecycle events reach
 * every handler.
 */
public class JsonHolder implements JsCallback {
    public static final String INTERFACE_NAME = "WebViewJavascriptBridgeAndroid";

    /** The Gson the bridges read and write JSON with (set at start-up by GsonInitTask). */
    public static Gson gson = new Gson();
    public static final Codec instance = new Codec();

    private final Map<String, WebViewHandler> handlers;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WeakReference<WebView> webViewRef = new WeakReference<>(null);
    /** Messages sent before a WebView is attached, delivered on attach. */
    private final List<String> pending = new ArrayList<>();

    private JsonHolder(Map<String, WebViewHandler> handlers) {
        this.handlers = handlers;
    }

    public static class Codec {
        public <T> T fromJson(String json, Class<T> type) {
            return gson.fromJson(json, type);
        }

        public String toJson(Object value) {
            return gson.toJson(value);
        }
    }

    public static class Builder {
        private final Map<String, WebViewHandler> handlers = new LinkedHashMap<>();

        /** The last handler added under a name wins. */
        public Builder addHandler(WebViewHandler handler) {
            handlers.put(handler.getModuleName(), handler);
            return this;
        }

        /** Refuses a second handler under the same name. */
        public Builder register(WebViewHandler handler) {
            if (handlers.containsKey(handler.getModuleName())) {
                throw new IllegalStateException("bridge " + handler.getModuleName() + " is already registered");
            }
            return addHandler(handler);
        }

        public JsonHolder build() {
            return new JsonHolder(new LinkedHashMap<>(handlers));
        }
    }

    public WebViewHandler getHandler(String name) {
        return handlers.get(name);
    }

    public void attachView(WebView webView) {
        attachWebView(webView);
    }

    public void bindWebView(WebView webView) {
        attachWebView(webView);
    }

    @android.annotation.SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    public void attachWebView(WebView webView) {
        webViewRef = new WeakReference<>(webView);
        if (webView == null) {
            return;
        }
        webView.addJavascriptInterface(this, INTERFACE_NAME);
        for (WebViewHandler handler : handlers.values()) {
            handler.bind(webView, this);
        }
        List<String> queued;
        synchronized (pending) {
            queued = new ArrayList<>(pending);
            pending.clear();
        }
        for (String script : queued) {
            runScript(script);
        }
    }

    /** The page asks whether a handler exists; the answer goes to the given callback id. */
    @JavascriptInterface
    public void onHasHandler(String name, String callback) {
        invoke(callback, handlers.containsKey(name));
    }

    /** A call from the page: {"handlerName": ..., "callbackId": ..., "data": ...}. */
    @JavascriptInterface
    @SuppressWarnings("unchecked")
    public void sendMsg(String json) {
        JsonObject message = JsonParser.parseString(json).getAsJsonObject();
        String name = message.has("handlerName") ? message.get("handlerName").getAsString() : null;
        String callbackId = message.has("callbackId") && !message.get("callbackId").isJsonNull()
                ? message.get("callbackId").getAsString() : null;
        WebViewHandler handler = name == null ? null : handlers.get(name);
        if (handler == null) {
            invoke(callbackId, errorOf("no handler " + name));
            return;
        }
        JsonElement data = message.get("data");
        Object request = null;
        Class<?> type = handler.getRequestClass();
        if (type != null && type != Void.class && data != null && !data.isJsonNull()) {
            request = data.isJsonPrimitive() && data.getAsJsonPrimitive().isString() && type != String.class
                    ? gson.fromJson(data.getAsString(), type) : gson.fromJson(data, type);
        }
        final Object req = request;
        mainHandler.post(() -> handler.dispatch(callbackId, req));
    }

    private static JsonObject errorOf(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", 1);
        error.addProperty("errorMessage", message);
        return error;
    }

    @Override
    public void invoke(String information, Object data) {
        if (TextUtils.isEmpty(information)) {
            return;
        }
        sendMessage(BridgeMessage.forResponse(information, data));
    }

    @Override
    public void sendMessage(BridgeMessage message) {
        String text = message.toJson().replace("\\", "\\\\").replace("'", "\\'");
        String script = String.format(Locale.ENGLISH,
                "if(typeof(WebViewJavascriptBridge) != 'undefined'){WebViewJavascriptBridge._handleMessageFromObjC('%s');}",
                text);
        if (webViewRef.get() == null) {
            synchronized (pending) {
                pending.add(script);
            }
            return;
        }
        runScript(script);
    }

    private void runScript(String script) {
        mainHandler.post(() -> {
            WebView webView = webViewRef.get();
            if (webView != null) {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    public void onResume() {
        for (WebViewHandler handler : handlers.values()) handler.onResume();
    }

    public void onPause() {
        for (WebViewHandler handler : handlers.values()) handler.onPause();
    }

    public void onShowView() {
        for (WebViewHandler handler : handlers.values()) handler.onShowView();
    }

    public void onHideView() {
        for (WebViewHandler handler : handlers.values()) handler.onHideView();
    }

    public void onNewIntent(Intent intent) {
        for (WebViewHandler handler : handlers.values()) handler.onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (WebViewHandler handler : handlers.values()) handler.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (WebViewHandler handler : handlers.values()) {
            handler.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /** True when a handler took the back press (the page handles it instead of the activity). */
    public boolean onBackPressed() {
        for (WebViewHandler handler : handlers.values()) {
            if (handler.isBackConsumed()) {
                return true;
            }
        }
        return false;
    }

    public boolean isBackHandled() {
        return onBackPressed();
    }

    public void onDestroy() {
        for (WebViewHandler handler : handlers.values()) handler.onDestroy();
        webViewRef.clear();
    }
}
