// Part of the stand-in for React Native's bridge (JavaModuleWrapper and the JS engine are native code that can't
// load on the JVM): calls a native module's @ReactMethod by the module's JS name, the way JS would, converting
// plain arguments (strings, numbers, booleans, maps, lists) to the bridge's types and collecting what the module
// answers through its Promise or Callback (or returns, for a synchronous method); and creates a view by its view
// manager's JS name with props, as the UI manager does when JS renders a native component.
package com.facebook.react.bridge;

import android.view.View;

import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class JvmBridge {
    private JvmBridge() {
    }

    /** What a module answered: "resolve", "reject", "callback" or (a method with neither) "return", with the values. */
    public static final class Answer {
        public final List<String> kinds = Collections.synchronizedList(new ArrayList<>());
        public final List<Object> values = Collections.synchronizedList(new ArrayList<>());

        /** Set once the caller has printed the answer; a later answer (a screen's result) is printed as it comes. */
        public volatile String lateLabel;

        void add(String kind, Object value) {
            kinds.add(kind);
            values.add(value);
            if (lateLabel != null) {
                System.out.println("[rn] " + lateLabel + " answered later: " + kind + " " + value);
            }
        }

        public boolean isEmpty() {
            return kinds.isEmpty();
        }

        @Override
        public String toString() {
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < kinds.size(); i++) {
                if (i > 0) out.append("; ");
                out.append(kinds.get(i)).append(' ').append(values.get(i));
            }
            return kinds.isEmpty() ? "(no answer yet)" : out.toString();
        }
    }

    public static Answer call(ReactContext context, String moduleName, String methodName, List<?> args) {
        if (!(context instanceof JvmReactContext)) {
            throw new IllegalStateException("no React context");
        }
        NativeModule module = ((JvmReactContext) context).getNativeModule(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("no native module named " + moduleName);
        }
        Method target = null;
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                target = method;
                break;
            }
        }
        if (target == null) {
            throw new IllegalArgumentException(moduleName + " has no @ReactMethod " + methodName);
        }
        Answer answer = new Answer();
        Class<?>[] types = target.getParameterTypes();
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (type == Promise.class) {
                values[i] = promise(answer);
            } else if (type == Callback.class) {
                values[i] = (Callback) a -> answer.add("callback", a.length == 1 ? a[0] : java.util.Arrays.asList(a));
            } else {
                values[i] = convert(next < args.size() ? args.get(next) : null, type);
                next++;
            }
        }
        try {
            Object returned = target.invoke(module, values);
            boolean answersLater = java.util.Arrays.asList(types).contains(Promise.class)
                    || java.util.Arrays.asList(types).contains(Callback.class);
            if (target.getAnnotation(ReactMethod.class).isBlockingSynchronousMethod() || !answersLater) {
                answer.add("return", returned);
            }
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return answer;
    }

    /** A promise that keeps what the module settles it with (the native PromiseImpl builds native maps). */
    private static Promise promise(Answer answer) {
        return (Promise) java.lang.reflect.Proxy.newProxyInstance(Promise.class.getClassLoader(),
                new Class<?>[]{Promise.class}, (proxy, method, a) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == a[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "JvmPromise";
                    }
                    if (method.getName().equals("resolve")) {
                        answer.add("resolve", plain(a[0]));
                        return null;
                    }
                    // reject(code, message, throwable, userInfo) in its forms: keep the message
                    Object reason = null;
                    for (Object arg : a) {
                        if (arg instanceof Throwable) reason = ((Throwable) arg).getMessage();
                    }
                    if (reason == null) {
                        reason = a.length > 1 && a[1] instanceof String ? a[1] : a[0];
                    }
                    answer.add("reject", reason);
                    return null;
                });
    }

    private static int nextTag = 1001;

    /** The view manager of that JS name creates its view, given the props as JS renders them. */
    @SuppressWarnings("unchecked")
    public static View createView(ReactContext context, String viewName, Map<String, Object> props) {
        if (!(context instanceof JvmReactContext)) {
            throw new IllegalStateException("no React context");
        }
        ViewManager manager = ((JvmReactContext) context).getViewManager(viewName);
        if (manager == null) {
            throw new IllegalArgumentException("no view manager named " + viewName);
        }
        android.content.Context base = context.getCurrentActivity() != null ? context.getCurrentActivity() : context;
        ThemedReactContext themed = new ThemedReactContext((ReactApplicationContext) context, base);
        return manager.createView(nextTag++, themed,
                props == null ? null : new ReactStylesDiffMap(Arguments.makeNativeMap(props)), null, null);
    }

    private static Object plain(Object value) {
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        return value;
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            if (type == boolean.class) return false;
            if (type == int.class) return 0;
            if (type == double.class) return 0d;
            if (type == float.class) return 0f;
            if (type == long.class) return 0L;
            return null;
        }
        if (type == String.class) return value instanceof String ? value : String.valueOf(value);
        if (type == int.class || type == Integer.class) return ((Number) value).intValue();
        if (type == double.class || type == Double.class) return ((Number) value).doubleValue();
        if (type == float.class || type == Float.class) return ((Number) value).floatValue();
        if (type == long.class || type == Long.class) return ((Number) value).longValue();
        if (type == boolean.class || type == Boolean.class) return value;
        if (ReadableMap.class.isAssignableFrom(type)) return Arguments.makeNativeMap((Map<String, Object>) value);
        if (ReadableArray.class.isAssignableFrom(type)) return Arguments.fromList((List<Object>) value);
        return value;
    }
}
