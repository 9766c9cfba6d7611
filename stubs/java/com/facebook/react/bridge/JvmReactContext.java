// Part of the stand-in for React Native's bridge (CatalystInstanceImpl and its JS engine are native code that
// can't load on the JVM): the ReactApplicationContext the stand-in ReactInstanceManager hands to modules. Its
// module registry holds the packages' native modules and view managers; its "JS side" records every call native
// code makes into JS (events, runApplication...) and prints it, since no JavaScript runs here.
package com.facebook.react.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JvmReactContext extends ReactApplicationContext {
    /** Every call made into JS by any context, in order: "Module.method(args)". */
    public static final List<String> JS_CALLS = Collections.synchronizedList(new ArrayList<>());

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final NativeModuleCallExceptionHandler mExceptionHandler;
    private Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private volatile boolean mDestroyed;

    public JvmReactContext(Context context, NativeModuleCallExceptionHandler exceptionHandler) {
        super(context);
        mExceptionHandler = exceptionHandler;
    }

    public void setRegistry(Map<String, NativeModule> modules, Map<String, ViewManager> viewManagers) {
        mModules = new LinkedHashMap<>(modules);
        mViewManagers = new LinkedHashMap<>(viewManagers);
    }

    public NativeModule getNativeModule(String name) {
        return mModules.get(name);
    }

    public ViewManager getViewManager(String name) {
        return mViewManagers.get(name);
    }

    public Map<String, ViewManager> getViewManagers() {
        return Collections.unmodifiableMap(mViewManagers);
    }

    public void logJsCall(String module, String method, Object... args) {
        String call = module + "." + method + Arrays.deepToString(args == null ? new Object[]{null} : args)
                .replaceFirst("^\\[", "(").replaceFirst("]$", ")");
        JS_CALLS.add(call);
        System.out.println("[JS] " + call);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    Object[] plain = args == null ? new Object[0] : args.clone();
                    for (int i = 0; i < plain.length; i++) {
                        if (plain[i] instanceof ReadableMap) plain[i] = ((ReadableMap) plain[i]).toHashMap();
                        else if (plain[i] instanceof ReadableArray) plain[i] = ((ReadableArray) plain[i]).toArrayList();
                    }
                    logJsCall(jsInterface.getSimpleName(), method.getName(), plain);
                    return null;
                });
    }

    @Override
    public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
        return getNativeModule(nativeModuleInterface) != null;
    }

    @Override
    public Collection<NativeModule> getNativeModules() {
        return Collections.unmodifiableCollection(mModules.values());
    }

    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : mModules.values()) {
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        return null;
    }

    @Override
    public CatalystInstance getCatalystInstance() {
        return (CatalystInstance) Proxy.newProxyInstance(CatalystInstance.class.getClassLoader(),
                new Class<?>[]{CatalystInstance.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getJSModule": return getJSModule((Class) args[0]);
                        case "getNativeModule":
                            return args[0] instanceof String ? getNativeModule((String) args[0]) : getNativeModule((Class) args[0]);
                        case "hasNativeModule": return hasNativeModule((Class) args[0]);
                        case "getNativeModules": return getNativeModules();
                        case "isDestroyed": return mDestroyed;
                        case "getReactQueueConfiguration": return queueConfiguration();
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        case "toString": return "JvmCatalystInstance";
                        default: return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }

    private com.facebook.react.bridge.queue.ReactQueueConfigurationImpl queues;

    /** The UI, native-modules and JS queues a themed context (the one views are created in) runs on. */
    private synchronized com.facebook.react.bridge.queue.ReactQueueConfigurationImpl queueConfiguration() {
        if (queues == null) {
            queues = com.facebook.react.bridge.queue.ReactQueueConfigurationImpl.create(
                    com.facebook.react.bridge.queue.ReactQueueConfigurationSpec.createDefault(), e -> {
                        throw new RuntimeException(e);
                    });
        }
        return queues;
    }

    @Override
    public boolean hasActiveCatalystInstance() {
        return !mDestroyed;
    }

    @Override
    public boolean hasActiveReactInstance() {
        return !mDestroyed;
    }

    @Override
    public boolean hasCatalystInstance() {
        return true;
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        for (NativeModule module : mModules.values()) {
            module.invalidate();
        }
    }

    @Override
    public boolean isOnUiQueueThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public void assertOnUiQueueThread() {
    }

    @Override
    public void runOnUiQueueThread(Runnable runnable) {
        if (isOnUiQueueThread()) runnable.run(); else mMainHandler.post(runnable);
    }

    /** Native module calls run on the caller's thread: there is no separate modules queue here. */
    @Override
    public boolean isOnNativeModulesQueueThread() {
        return true;
    }

    @Override
    public void assertOnNativeModulesQueueThread() {
    }

    @Override
    public void assertOnNativeModulesQueueThread(String message) {
    }

    @Override
    public void runOnNativeModulesQueueThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public boolean isOnJSQueueThread() {
        return true;
    }

    @Override
    public void assertOnJSQueueThread() {
    }

    @Override
    public boolean runOnJSQueueThread(Runnable runnable) {
        runnable.run();
        return true;
    }

    @Override
    public void handleException(Exception e) {
        if (mExceptionHandler != null) {
            mExceptionHandler.handleException(e);
        } else {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }
}
