// Stand-in for React Native's ReactInstanceManager (the bridge, CatalystInstance and the JS engine are native
// code that can't load on the JVM): it builds the ReactApplicationContext with the packages' native modules and
// view managers and forwards the host's lifecycle to it. No JavaScript runs; what native code sends to JS is kept
// in JvmReactContext's log, and the host calls modules through JvmBridge.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.JvmReactContext;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private final String mJSBundleFile;
    private final NativeModuleCallExceptionHandler mExceptionHandler;
    private final List<ReactInstanceEventListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<ReactRootView> mAttachedRootViews = new CopyOnWriteArrayList<>();
    private volatile JvmReactContext mCurrentReactContext;
    private DefaultHardwareBackBtnHandler mBackBtnHandler;
    private Activity mCurrentActivity;
    private LifecycleState mLifecycleState;

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages, String jsBundleFile,
                         NativeModuleCallExceptionHandler exceptionHandler, LifecycleState initialLifecycleState) {
        mApplicationContext = applicationContext;
        mPackages = new ArrayList<>(packages);
        mJSBundleFile = jsBundleFile;
        mExceptionHandler = exceptionHandler;
        mLifecycleState = initialLifecycleState;
    }

    public LifecycleState getLifecycleState() {
        return mLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>(mPackages);
    }

    public String getJSBundleFile() {
        return mJSBundleFile;
    }

    public boolean hasStartedCreatingInitialContext() {
        return mCurrentReactContext != null;
    }

    /** Builds the context at once: there is no JS bundle to load on the JVM. */
    public synchronized void createReactContextInBackground() {
        if (mCurrentReactContext != null) {
            return;
        }
        JvmReactContext context = new JvmReactContext(mApplicationContext, mExceptionHandler);
        Map<String, NativeModule> modules = new LinkedHashMap<>();
        Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
        StringBuilder built = new StringBuilder();
        for (ReactPackage reactPackage : mPackages) {
            built.append(built.length() == 0 ? "" : "; ").append(reactPackage.getClass().getName()
                    .substring(reactPackage.getClass().getName().lastIndexOf('.') + 1)).append(':');
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
                built.append(' ').append(module.getName());
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                viewManagers.put(manager.getName(), manager);
                built.append(" <").append(manager.getName()).append('>');
            }
        }
        Log.i("ReactNative", "context of " + mJSBundleFile + " built from " + mPackages.size() + " packages: " + built);
        context.setRegistry(modules, viewManagers);
        for (NativeModule module : modules.values()) {
            module.initialize();
        }
        mCurrentReactContext = context;
        if (mCurrentActivity != null) {
            context.onHostResume(mCurrentActivity);
        }
        for (ReactRootView rootView : mAttachedRootViews) {
            rootView.runApplication();
        }
        for (ReactInstanceEventListener listener : mListeners) {
            UiThreadUtil.runOnUiThread(() -> listener.onReactContextInitialized(context));
        }
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.remove(listener);
    }

    public void attachRootView(ReactRootView rootView) {
        mAttachedRootViews.add(rootView);
        if (mCurrentReactContext != null) {
            rootView.runApplication();
        }
    }

    public void detachRootView(ReactRootView rootView) {
        mAttachedRootViews.remove(rootView);
        if (mCurrentReactContext != null) {
            mCurrentReactContext.logJsCall("AppRegistry", "unmountApplicationComponentAtRootTag", rootView.getRootViewTag());
        }
    }

    public void onHostResume(Activity activity) {
        onHostResume(activity, null);
    }

    /** The default back handling is the handler given here; the one-argument form gives none. */
    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler backBtnHandler) {
        mCurrentActivity = activity;
        mLifecycleState = LifecycleState.RESUMED;
        mBackBtnHandler = backBtnHandler;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause() {
        mLifecycleState = LifecycleState.BEFORE_RESUME;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }

    public void onHostPause(Activity activity) {
        if (activity == mCurrentActivity) {
            onHostPause();
        }
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
        mLifecycleState = LifecycleState.BEFORE_CREATE;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            onHostDestroy();
        }
    }

    /** With no JS to consume the press, the host's default back handling runs. */
    public void onBackPressed() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.logJsCall("RCTDeviceEventEmitter", "emit", "hardwareBackPress", null);
        }
        if (mBackBtnHandler != null) {
            mBackBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    public void onNewIntent(Intent intent) {
        if (mCurrentReactContext != null && mCurrentActivity != null) {
            mCurrentReactContext.onNewIntent(mCurrentActivity, intent);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** There is no developer support (packager, JS debugger) without a JS engine. */
    public void showDevOptionsDialog() {
    }

    public void destroy() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.destroy();
            mCurrentReactContext = null;
        }
    }
}
