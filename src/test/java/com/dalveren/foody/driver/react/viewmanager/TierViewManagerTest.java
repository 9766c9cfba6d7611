package com.dalveren.foody.driver.react.viewmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import appstate.AppContextHolder;

import com.tencent.mmkv.MMKV;

import com.dalveren.foody.driver.id.R;
import com.dalveren.foody.driver.widgets.tieringview.TierView;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JvmReactContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The host creates the tiering view and hands it the tiers as JSON: the active tier's texts show and
 * the page selected is told to JS as onLevelChange.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TierViewManagerTest {

    @Test
    public void theActiveTierOfTheDataPropIsShown() {
        AppContextHolder.Companion.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        JvmReactContext reactContext = new JvmReactContext(RuntimeEnvironment.getApplication(), null);
        JvmReactContext.JS_CALLS.clear();
        TierViewManager manager = new TierViewManager();
        TierView view = manager.createViewInstance(
                new ThemedReactContext(reactContext, RuntimeEnvironment.getApplication()));

        String data = "{\"currentLevel\":2,\"activeLevel\":2,\"data\":["
                + "{\"levelTitle\":\"L1\",\"levelName\":\"Bronze\",\"levelDesc\":\"Lv 1\",\"levelTip\":\"Start\"},"
                + "{\"levelTitle\":\"L2\",\"levelName\":\"Silver\",\"levelDesc\":\"Lv 2\",\"levelTip\":\"Keep going\"}]}";
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("data", data)));

        assertEquals("Silver", ((TextView) view.findViewById(R.id.tv_level_name)).getText().toString());
        assertEquals("(Lv 2)", ((TextView) view.findViewById(R.id.tv_level_desc)).getText().toString());
        assertEquals("Keep going", ((TextView) view.findViewById(R.id.tv_level_tip)).getText().toString());
        String calls = JvmReactContext.JS_CALLS.toString();
        assertTrue(calls, calls.contains("RCTEventEmitter.receiveEvent(") && calls.contains("onLevelChange, {index=1.0}"));
    }
}
