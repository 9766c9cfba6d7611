package com.dalveren.react.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalveren.android.react.impl.provider.SafeFileLoaderModuleProvider;
import com.dalveren.react.sdk.bridge.modules.app.fileloader.FileLoaderModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JvmBridge;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/** The file loader module, as AppReactPackage registers it, answers JS through its promise. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReactModulesTest {

    private ReactContext context() {
        ReactPackage fileLoader = new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                return Collections.singletonList(
                        new FileLoaderModule(reactContext, new SafeFileLoaderModuleProvider(reactContext)));
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                return Collections.emptyList();
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        ReactInstanceManager manager = ReactInstanceManager.builder().setApplication(app).addPackage(fileLoader).build();
        manager.createReactContextInBackground();
        return manager.getCurrentReactContext();
    }

    @Test
    public void fileLoaderAnswersWithTheAssetsText() {
        JvmBridge.Answer answer = JvmBridge.call(context(), "GAFileLoader", "loadTextAsset",
                Collections.singletonList("version/rn_bundle_lock.json"));

        assertEquals("resolve", answer.kinds.get(0));
        String json = (String) answer.values.get(0);
        assertTrue(json, json.contains("\\\"main\\\": \\\"1\\\""));
    }

    @Test
    public void aMissingAssetIsAnsweredEmptyRatherThanLeftPending() {
        JvmBridge.Answer answer = JvmBridge.call(context(), "GAFileLoader", "loadTextAsset",
                Collections.singletonList("version/none.json"));

        assertEquals("resolve", answer.kinds.get(0));
        assertEquals("{\"size\":0}", answer.values.get(0));
    }
}
