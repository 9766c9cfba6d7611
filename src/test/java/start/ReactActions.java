package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.react.bridge.JvmBridge;
import com.facebook.react.bridge.ReactContext;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Script actions for React Native and web pages: open a React Native page by its module name, call a native
 * module's method by its JS name as JS would and print its answer, and call a web page's JS bridge handler.
 */
final class ReactActions {
    private static int webCalls;
    /** The web bridge calls not answered within their action: their answer prints when it comes. */
    private static final List<String> lateWebCalls = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** A page's web view: prints the answer to a bridge call that came after its action ("[web] ... answered later"). */
    @org.robolectric.annotation.Implements(WebView.class)
    public static class PageWebView extends DeviceWebView {
        @org.robolectric.annotation.Implementation
        @Override
        protected void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            for (String id : lateWebCalls) {
                if (script.contains("\"" + id + "\"")) {
                    lateWebCalls.remove(id);
                    System.out.println("[web] " + id + " answered later: " + script);
                }
            }
        }
    }

    private ReactActions() {
    }

    /** rn MODULE [PROPS]: the app's React service opens the page of that JS module. */
    static void openReactPage(Device device, String moduleName, String props) throws Exception {
        Class<?> serviceType = Class.forName("com.dalveren.android.react.service.IReactService");
        Object service = Class.forName("app.services.SpearServiceLoader").getMethod("getService", Class.class)
                .invoke(null, serviceType);
        if (service == null) {
            throw new IllegalStateException("no React service");
        }
        Method open = serviceType.getMethod("openRNPage", String.class, String.class, Integer.class,
                android.content.Context.class);
        open.invoke(service, moduleName, props, null, device.current() != null ? device.current() : device.app);
        device.settle();
    }

    /** call MODULE.METHOD [JSON array of arguments]: prints what the module answers (promise or callback). */
    static String callModule(Device device, String target, String jsonArgs) throws Exception {
        ReactContext context = reactContext(device);
        int dot = target.indexOf('.');
        List<?> args = jsonArgs == null || jsonArgs.isEmpty() ? new ArrayList<>()
                : Arrays.asList(new Gson().fromJson(jsonArgs, Object[].class));
        JvmBridge.Answer answer = JvmBridge.call(context, target.substring(0, dot), target.substring(dot + 1), args);
        for (int i = 0; i < 30 && answer.isEmpty(); i++) {
            device.waitMs(100);
        }
        device.settle();
        String now = answer.toString();
        answer.lateLabel = target;
        return now;
    }

    /** view NAME [JSON props]: the page's view manager of that JS name creates its view with the props. */
    static String createView(Device device, String viewName, String jsonProps) throws Exception {
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> props = jsonProps == null || jsonProps.isEmpty() ? null
                : new Gson().fromJson(jsonProps, java.util.Map.class);
        View view = JvmBridge.createView(reactContext(device), viewName, props);
        device.settle();
        List<String> texts = new ArrayList<>();
        Device.collectTexts(view, texts);
        return view.getClass().getSimpleName() + " shows " + texts;
    }

    /** The React Native page nearest the top (a pop-up may stand over it). */
    private static ReactContext reactContext(Device device) throws Exception {
        Activity activity = device.activity(Class.forName("com.dalveren.react.activity.BaseRealReactActivity")
                .asSubclass(Activity.class));
        if (activity == null) {
            throw new IllegalStateException("no React Native page open");
        }
        Object manager = activity.getClass().getMethod("getReactInstanceManager").invoke(activity);
        return (ReactContext) manager.getClass().getMethod("getCurrentReactContext").invoke(manager);
    }

    /** web HANDLER [JSON data]: the page calls the handler over the JS bridge; prints the bridge's reply. */
    static String callWebBridge(Device device, String handler, String jsonData) throws Exception {
        WebView webView = findWebView(device.current().getWindow().getDecorView());
        if (webView == null) {
            throw new IllegalStateException("no web page on screen");
        }
        Object bridge = shadowOf(webView).getJavascriptInterface("WebViewJavascriptBridgeAndroid");
        if (bridge == null) {
            throw new IllegalStateException("the web page has no JS bridge");
        }
        String callbackId = "script_cb" + (++webCalls);
        String message = "{\"handlerName\":\"" + handler + "\",\"callbackId\":\"" + callbackId + "\",\"data\":"
                + (jsonData == null || jsonData.isEmpty() ? "null" : jsonData) + "}";
        bridge.getClass().getMethod("sendMsg", String.class).invoke(bridge, message);
        // the handler runs on the main looper; its reply is read before the pages it opens or closes send their events
        shadowOf(Looper.getMainLooper()).idle();
        String reply = replyTo(webView, callbackId);
        device.settle();
        // a handler that answers later (or never) is waited for up to 3 s
        for (int i = 0; i < 30 && reply == null; i++) {
            reply = replyTo(webView, callbackId);
            if (reply == null) {
                device.waitMs(100);
            }
        }
        if (reply == null) {
            lateWebCalls.add(callbackId);
        }
        return reply != null ? reply : "(no reply to " + callbackId + ")";
    }

    private static String replyTo(WebView webView, String callbackId) {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        return js != null && js.contains("\"" + callbackId + "\"") ? js : null;
    }

    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
