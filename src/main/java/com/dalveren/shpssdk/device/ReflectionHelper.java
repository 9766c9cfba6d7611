package com.dalveren.shpssdk.device;

import java.lang.reflect.Method;

/** Calls a one-argument method found by name; null when it is missing or throws. */
public final class ReflectionHelper {
    private ReflectionHelper() {
    }

    public static Object invokeStatic(String className, String methodName, Class<?> paramType, Object arg) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, paramType);
            method.setAccessible(true);
            return method.invoke(null, arg);
        } catch (Throwable t) {
            return null;
        }
    }

    public static Object invokeMethod(Object target, String methodName, Class<?> paramType, Object arg) {
        if (target == null) {
            return null;
        }
        try {
            Method method = target.getClass().getMethod(methodName, paramType);
            method.setAccessible(true);
            return method.invoke(target, arg);
        } catch (Throwable t) {
            return null;
        }
    }
}
