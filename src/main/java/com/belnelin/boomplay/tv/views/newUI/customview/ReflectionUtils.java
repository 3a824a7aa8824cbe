/*
 * Calls a method by name through reflection. It searches the declared methods of the object's
 * class and then its superclasses, but stops before Object. A lookup or invocation failure gives
 * null instead of an exception, so null is returned both for a failure and for a void or
 * null-returning method. TypedArg pairs each value with the declared parameter type used for the
 * exact-signature lookup.
 */
package com.belnelin.boomplay.tv.views.newUI.customview;

import java.lang.reflect.Method;

public class ReflectionUtils {

    /**
     * The type must equal the declared parameter type, for example int.class rather than
     * Integer.class for a primitive int.
     */
    public static class TypedArg {
        private Object value;
        private Class<?> type;

        public TypedArg(Object value, Class<?> type) {
            this.value = value;
            this.type = type;
        }
    }

    /**
     * Turns NoSuchMethodException into null so the hierarchy walk can move on to the superclass.
     */
    private static Method getDeclaredMethodSafely(final Class<?> clazz, final String methodName, final Class<?>... paramTypes) {
        Method result = null;
        try {
            result = clazz.getDeclaredMethod(methodName, paramTypes);
        } catch (NoSuchMethodException e) {
        }
        return result;
    }

    public static Object invokeMethod(final Object object, final String methodName, final TypedArg... params) {
        Object[] paramValues = null;
        Class<?>[] paramTypes = null;
        // With no params the arrays stay null, which getDeclaredMethod and invoke treat as a
        // zero-argument call.
        if (params != null && params.length > 0) {
            paramValues = new Object[params.length];
            paramTypes = new Class<?>[params.length];
            for (int i = 0; i < params.length; i++) {
                paramValues[i] = params[i].value;
                paramTypes[i] = params[i].type;
            }
        }
        Object result = null;
        Class targetClass = object.getClass();
        Method method = null;
        // Walk up the class hierarchy until the method is found
        do {
            method = getDeclaredMethodSafely(targetClass, methodName, paramTypes);
            if (method != null) {
                break;
            }
            targetClass = targetClass.getSuperclass();
        } while (targetClass != Object.class);
        if (method != null) {
            // Making the method accessible allows private and protected methods to be invoked.
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            try {
                // Any exception, including one thrown inside the target method, is swallowed and
                // leaves result null.
                result = method.invoke(object, paramValues);
            } catch (Exception e) {
            }
        }
        return result;
    }
}
