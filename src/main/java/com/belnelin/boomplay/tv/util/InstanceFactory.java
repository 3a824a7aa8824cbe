package com.belnelin.boomplay.tv.util;

import java.lang.reflect.Constructor;

/**
 * Creates an object of a class through its no-argument constructor.
 */
public class InstanceFactory {

    public static <V> V create(Class<V> cls) {
        try {
            Constructor<V> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
    }
}
