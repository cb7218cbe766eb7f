package com.ss.android.utils.kit;

import java.lang.reflect.Method;

/**
 * Calls methods that not every platform version has.
 */
public class ReflectUtils {
    /**
     * Calls the public no-argument method {@code name} of {@code type} on {@code target}; null when
     * the method is missing or fails.
     */
    public static <T> Object invokeMethod(Class<T> type, String name, T target) {
        try {
            Method method = type.getMethod(name);
            return method.invoke(target);
        } catch (Exception e) {
            Logger.w("ReflectUtils", "cannot invoke " + name + ": " + e);
            return null;
        }
    }
}
