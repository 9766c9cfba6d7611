package com.dalveren.foody.driver.react.viewmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appstate.AppContextHolder;
import com.dalveren.foody.driver.id.R;
import builtin.BuiltInPackage;

import com.dalveren.foody.driver.widgets.LevelScrollView;
import com.dalveren.foody.driver.widgets.slideview.SlideView;
import com.facebook.react.bridge.JvmBridge;
import com.facebook.react.bridge.JvmReactContext;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The driver package's view managers: the host creates each view by its JS name and sets its props. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewManagersTest {

    private static JvmReactContext context() {
        AppContextHolder.Companion.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        ReactPackage views = new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                return Collections.emptyList();
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                return new ArrayList<ViewManager>(new BuiltInPackage().createViewManagers(reactContext));
            }
        };
        ReactInstanceManager manager = ReactInstanceManager.builder()
                .setApplication(RuntimeEnvironment.getApplication()).addPackage(views).build();
        manager.createReactContextInBackground();
        return (JvmReactContext) manager.getCurrentReactContext();
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void eachViewIsCreatedByItsJsNameWithItsProps() {
        JvmReactContext context = context();
        String[] names = {"WheelDatePicker", "TierScrollView", "LevelScrollView", "VerticalColumnChart",
                "HorizontalColumnChart", "TieringView", "PdfView", "GestureOverlayView", "SlideView",
                "CircleProgressBar", "AmountTextInput"};
        for (String name : names) {
            assertTrue(name, JvmBridge.createView(context, name, null).getId() > 0);
        }

        SlideView slide = (SlideView) JvmBridge.createView(context, "SlideView",
                Map.of("text", "Slide to check in", "reboundLimit", 0.5));
        List<String> shown = new ArrayList<>();
        texts(slide, shown);
        assertTrue(shown.toString(), shown.contains("Slide to check in"));
        assertEquals(0.5f, slide.getReboundLimit(), 0.001f);

        GestureOverlayView pad = (GestureOverlayView) JvmBridge.createView(context, "GestureOverlayView",
                Map.of("gestureColor", "#FF0000"));
        assertEquals(Color.RED, pad.getGestureColor());

        // JS gives colours as numbers (a double on the bridge)
        View amount = JvmBridge.createView(context, "AmountTextInput", Map.of("backgroundColor", (double) Color.YELLOW));
        assertEquals(Color.YELLOW, ((ColorDrawable) amount.findViewById(R.id.etAmount).getBackground()).getColor());
    }

    @Test
    public void levelScrollViewOnScreenTakesTheLevelsFromJs() {
        JvmReactContext context = context();
        LevelScrollView levels = (LevelScrollView) JvmBridge.createView(context, "LevelScrollView", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(levels);

        new LevelScrollViewManager().setLevelInfo(levels, "{\"currentLevel\":1,\"activeLevel\":2,\"data\":["
                + "{\"levelTitle\":\"Bronze\"},{\"levelTitle\":\"Silver\"},{\"levelTitle\":\"Gold\"}]}");

        assertEquals(3, levels.getAdapter().getCount());
        assertEquals(1, levels.getCurrentItem());
    }
}
