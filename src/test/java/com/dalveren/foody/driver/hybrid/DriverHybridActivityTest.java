package com.dalveren.foody.driver.hybrid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.hybrid.config.HybridConfigHolder;
import appstate.AppContextHolder;

import com.tencent.mmkv.MMKV;

import com.dalveren.android.hybrid.HybridActivity;
import com.dalveren.android.hybrid.config.HybridConfig;
import com.dalveren.foody.driver.hybrid.bridge.DidTapBackModule;
import com.dalveren.foody.driver.hybrid.bridge.EventEmitterModule;
import com.dalveren.foody.driver.hybrid.bridge.GetAppInfoModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** A web page in the hybrid container reaches the app's bridge handlers and hears the page's events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DriverHybridActivityTest {

    private ActivityController<DriverHybridActivity> open() {
        AppContextHolder.Companion.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        HybridConfigHolder.INSTANCE.setConfig(new HybridConfig.Builder()
                .setUrlChecker(url -> url.startsWith("https://driver.example.test/"))
                .setBridgeFactory(context -> Arrays.asList(
                        new DidTapBackModule(context, () -> {
                            ((HybridActivity) context).onBackPressed();
                            return kotlin.Unit.INSTANCE;
                        }),
                        new EventEmitterModule(context),
                        new GetAppInfoModule(context)))
                .build());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DriverHybridActivity.class)
                .putExtra("url", "https://driver.example.test/wallet?t=0");
        ActivityController<DriverHybridActivity> controller = Robolectric.buildActivity(DriverHybridActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void pageTappingBackClosesTheContainer() throws Exception {
        ActivityController<DriverHybridActivity> controller = open();
        WebView webView = controller.get().getMWebView();
        Object bridge = shadowOf(webView).getJavascriptInterface("WebViewJavascriptBridgeAndroid");

        bridge.getClass().getMethod("sendMsg", String.class).invoke(bridge,
                "{\"handlerName\":\"didTapBack\",\"callbackId\":\"cb1\",\"data\":null}");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void getAppInfoAnswersThePageWithTheDeviceIds() throws Exception {
        ActivityController<DriverHybridActivity> controller = open();
        WebView webView = controller.get().getMWebView();
        Object bridge = shadowOf(webView).getJavascriptInterface("WebViewJavascriptBridgeAndroid");

        bridge.getClass().getMethod("sendMsg", String.class).invoke(bridge,
                "{\"handlerName\":\"getAppInfo\",\"callbackId\":\"cb7\",\"data\":null}");
        String js = null;
        for (int i = 0; i < 50 && (js == null || !js.contains("cb7")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            js = shadowOf(webView).getLastEvaluatedJavascript();
        }

        assertTrue(String.valueOf(js), js != null && js.contains("cb7") && js.contains("deviceID"));
    }

    @Test
    public void pageHearsItDisappearWhenTheContainerPauses() {
        ActivityController<DriverHybridActivity> controller = open();
        WebView webView = controller.get().getMWebView();

        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();

        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(String.valueOf(js), js != null && js.contains("viewDidDisappear"));
    }
}
