package com.dalveren.foody.driver.react.viewmanager;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import app.circleprogress.CircleProgressContainer;
import appstate.AppContextHolder;

import com.tencent.mmkv.MMKV;

import com.dalveren.foody.driver.id.R;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The host creates the circle progress bar and hands it JS's props by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CircleProgressBarViewManagerTest {

    @Test
    public void propsFromJsReachTheView() {
        AppContextHolder.Companion.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        CircleProgressBarViewManager manager = new CircleProgressBarViewManager();
        CircleProgressContainer view = manager.createViewInstance(
                new ThemedReactContext(reactContext, RuntimeEnvironment.getApplication()));

        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(
                "text", "3/5", "textColor", "#FF0000", "progress", 60, "strokeWidth", 3.0)));

        TextView text = view.findViewById(R.id.tv_circle_text);
        assertEquals("3/5", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.iv_circle_icon).getVisibility());

        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("iconType", 1)));

        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_circle_icon).getVisibility());
        assertEquals(View.INVISIBLE, text.getVisibility());
    }
}
