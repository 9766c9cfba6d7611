/*
 * Reads Android system properties by reflectively calling SystemProperties.get(String), resolving
 * the class and method when the singleton is built and falling back to an empty string whenever
 * resolution or the call fails.
 */
package app.system;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * @brief 系统属性读取类
 */
public class SystemPropertyReader {
    public static final String logTag = "c";
    public static volatile SystemPropertyReader instance;
    /**
     * Static yet set by the constructor, so each new instance overwrites it; null means every
     * getProperty call returns an empty string.
     */
    public static Method getPropertyMethod;

    public SystemPropertyReader(){
        // 获取SystemProperties类对象
        Class<?> systemProperties = findClass("android.os.SystemProperties");

        // 获取系统属性方法
        getPropertyMethod = findGetMethod(systemProperties);
    }

    /**
     * Double-checked lazy creation; the volatile field makes the built instance visible to other
     * threads.
     */
    public static SystemPropertyReader getInstance() {
        if (instance == null) {
            synchronized (SystemPropertyReader.class) {
                if (instance == null) {
                    instance = new SystemPropertyReader();
                }
            }
        }
        return instance;
    }

    public final String getProperty(String propertyName) {
        if (propertyName == null) {
            return "";
        }

        String value = null;
        try {
            if (null != getPropertyMethod) {
                // Null receiver because get is static; the result is cast to String.
                value = (String) getPropertyMethod.invoke(null, new Object[]{propertyName});
            }

        } catch (Exception ignored) {} // Failures are ignored and yield an empty string

        // Trimmed, so a value of only whitespace also becomes empty.
        return value != null ? value.trim() : "";
    }

    // Find class
    public final Class findClass(String CLASS) {
        // Tries Class.forName first, then the system class loader; returns null and logs when both
        // fail.
        Class<?> classInstance = null;
        try {
            classInstance = Class.forName(CLASS);
        } catch (ClassNotFoundException e) {
            Log.e(logTag, e.getMessage());
            try {
                classInstance = ClassLoader.getSystemClassLoader().loadClass(CLASS);
            } catch (ClassNotFoundException e1) {
                Log.e(logTag, e1.getMessage());
            }
        }

        return classInstance;
    }

    // Find method
    public final Method findGetMethod(Class CLASS) {
        Method method = null;
        try {
            // A null class, from a failed findClass, yields a null method without logging.
            if (null != CLASS) {
                method = CLASS.getMethod("get", new Class[]{String.class});
            }
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }

        return method;
    }

}
