package com.dalveren.foody.driver.hybrid.bridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.hybrid.config.HybridConfigHolder;
import appstate.AppContextHolder;

import com.tencent.mmkv.MMKV;

import com.dalveren.android.hybrid.config.HybridConfig;
import com.dalveren.foody.driver.hybrid.DriverHybridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** A page's "log" bridge call reaches LogModule in the hybrid container and is answered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogModuleTest {

    private String call(String message, String callbackId) throws Exception {
        AppContextHolder.Companion.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        HybridConfigHolder.INSTANCE.setConfig(new HybridConfig.Builder()
                .setUrlChecker(url -> url.startsWith("https://driver.example.test/"))
                .setBridgeFactory(context -> Collections.singletonList(new LogModule(context)))
                .build());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DriverHybridActivity.class)
                .putExtra("url", "https://driver.example.test/help");
        DriverHybridActivity activity = Robolectric.buildActivity(DriverHybridActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.getMWebView();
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
    public void aLogWithTagAndContentIsAnsweredWithSuccess() throws Exception {
        String js = call("{\"handlerName\":\"log\",\"callbackId\":\"cb3\","
                + "\"data\":{\"tag\":\"wallet\",\"data\":{\"step\":\"opened\"}}}", "cb3");

        assertTrue(js, js.contains("{\"responseId\":\"cb3\",\"responseData\":{\"error\":0}}"));
    }

    @Test
    public void aLogWithoutTagIsAnsweredWithTheError() throws Exception {
        String js = call("{\"handlerName\":\"log\",\"callbackId\":\"cb4\",\"data\":{\"data\":{\"step\":\"opened\"}}}", "cb4");

        assertTrue(js, js.contains("{\"responseId\":\"cb4\",\"responseData\":{\"error\":1,\"errorMessage\":\"Tag is required\"}}"));
    }
}
