package com.vivo.mobilead.utils;

/** Reflection by name; null parameter types and arguments mean none. Failures are thrown to the caller. */
public class ReflectUtils {

    public static Object newInstance(String className) throws Exception {
        return Class.forName(className).newInstance();
    }

    public static Object invokeStaticMethod(Class clazz, String methodName, Class[] paramTypes, Object[] args)
            throws Exception {
        return clazz.getMethod(methodName, paramTypes).invoke(null, args);
    }

    public static Object invokeMethod(Object target, String methodName, Class[] paramTypes, Object[] args)
            throws Exception {
        return target.getClass().getMethod(methodName, paramTypes).invoke(target, args);
    }
}
