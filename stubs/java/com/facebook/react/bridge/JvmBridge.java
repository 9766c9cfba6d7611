// Part of the stand-in for React Native's bridge (JavaModuleWrapper and the JS engine are native code that can't
// load on the JVM): calls a native module's @ReactMethod by the module's JS name, the way JS would, converting
// plain arguments (strings, numbers, booleans, maps, lists) to the bridge's types and collecting what the module
// answers through its Promise or Callback.
package com.facebook.react.bridge;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class JvmBridge {
    private JvmBridge() {
    }

    /** What a module answered: "resolve", "reject" or "callback", with the values it passed. */
    public static final class Answer {
        public final List<String> kinds = Collections.synchronizedList(new ArrayList<>());
        public final List<Object> values = Collections.synchronizedList(new ArrayList<>());

        void add(String kind, Object value) {
            kinds.add(kind);
            values.add(value);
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
                values[i] = new PromiseImpl(a -> answer.add("resolve", a.length > 0 ? a[0] : null),
                        a -> answer.add("reject", a.length > 0 ? plain(a[0]) : null));
            } else if (type == Callback.class) {
                values[i] = (Callback) a -> answer.add("callback", a.length == 1 ? a[0] : java.util.Arrays.asList(a));
            } else {
                values[i] = convert(next < args.size() ? args.get(next) : null, type);
                next++;
            }
        }
        try {
            target.invoke(module, values);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return answer;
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
