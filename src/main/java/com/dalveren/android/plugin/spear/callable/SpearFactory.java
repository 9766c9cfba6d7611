package com.dalveren.android.plugin.spear.callable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Creates a registered implementation by its class name, so the registry does not tie every
 * service's module into one compile unit: a Kotlin object gives its INSTANCE, a class a new
 * instance through its no-arg constructor. A class that is not there fails the call, which
 * SpearServiceLoader reports as a load failure.
 */
final class SpearFactory {
    private SpearFactory() {
    }

    static Object create(String className) throws Exception {
        Class<?> clazz = Class.forName(className);
        try {
            Field instance = clazz.getDeclaredField("INSTANCE");
            if (Modifier.isStatic(instance.getModifiers()) && instance.getType() == clazz) {
                return instance.get(null);
            }
        } catch (NoSuchFieldException ignored) {
            // a class, not an object
        }
        Constructor<?> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
