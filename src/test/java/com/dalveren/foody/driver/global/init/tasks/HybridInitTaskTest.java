package com.dalveren.foody.driver.global.init.tasks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.hybrid.config.HybridConfigHolder;
import appstate.AppContextHolder;

import com.tencent.mmkv.MMKV;

import com.dalveren.android.hybrid.config.HybridConfig;
import com.dalveren.android.hybrid.webview.CustomWebView;
import com.dalveren.foody.driver.hybrid.DriverHybridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * HybridInitTask registers the web bridges: in the hybrid container a page saves a value over the
 * bridge and loads it back, each call answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HybridInitTaskTest {

    private WebView page() {
        AppContextHolder.Companion.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        HybridInitTask.INSTANCE.run();
        HybridConfig registered = HybridConfigHolder.INSTANCE.getConfig();
        // The task's own bridges, on a page the test's checker lets in (the config's host list is empty here).
        HybridConfigHolder.INSTANCE.setConfig(new HybridConfig.Builder()
                .setUrlChecker(url -> url.startsWith("https://driver.example.test/"))
                .setBridgeFactory(registered.getBridgeFactory())
                .setAppSettingInfo(registered.getAppSettingInfo())
                .build());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DriverHybridActivity.class)
                .putExtra("url", "https://driver.example.test/help");
        DriverHybridActivity activity = Robolectric.buildActivity(DriverHybridActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getMWebView();
    }

    private String send(WebView webView, String message, String callbackId) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("WebViewJavascriptBridgeAndroid");
        bridge.getClass().getMethod("sendMsg", String.class).invoke(bridge, message);
        String js = null;
        for (int i = 0; i < 50 && (js == null || !js.contains(callbackId)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            js = shadowOf(webView).getLastEvaluatedJavascript();
        }
        return String.valueOf(js);
    }

    @Test
    public void aValueSavedOverTheBridgeIsLoadedBack() throws Exception {
        WebView webView = page();
        String saved = send(webView, "{\"handlerName\":\"save\",\"callbackId\":\"s1\","
                + "\"data\":{\"key\":\"tab\",\"data\":\"wallet\",\"persist\":1}}", "s1");
        assertTrue(saved, saved.contains("\"responseId\":\"s1\""));

        String loaded = send(webView, "{\"handlerName\":\"load\",\"callbackId\":\"l1\",\"data\":{\"key\":\"tab\"}}", "l1");
        assertTrue(loaded, loaded.contains("{\"responseId\":\"l1\",\"responseData\":{\"data\":\"wallet\"}}"));
    }

    @Test
    public void thePageHasEveryHandlerOfTheDriverBridge() {
        CustomWebView webView = (CustomWebView) page();
        // data store, back, events, app info, fingerprint, user info, log, navigate, external link, pop web view, pop window
        for (String name : new String[]{"save", "load", "clear", "didTapBack", "FakeModule", "getAppInfo",
                "getDeviceFingerprint", "getUserInfo", "log", "navigate", "openExternalLink", "popWebView", "showPopUp"}) {
            assertTrue(name, webView.hasBridge(name));
        }
    }
}
