/*
 * Calls public methods and reads public static fields by name through reflection. On any failure
 * it prints the stack trace and returns null.
 */
package cn.uc.paysdk.core.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射调用工具，出错时打印并返回 null
 */
public class ReflectUtils {

    public static Object invokeStatic(Class<?> cls, String name, Class<?>[] types, Object[] args) {
        return invokeMethod(cls, name, types, args);
    }

    /** target 为 Class 时调用其静态方法 */
    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        try {
            boolean isStatic = target instanceof Class;
            Class<?> cls = isStatic ? (Class<?>) target : target.getClass();
            // getMethod finds only public methods, inherited ones included, matched on exact
            // parameter types. A null result cannot be told apart from a method that returns null
            // or void.
            Method method = cls.getMethod(name, types);
            return method.invoke(isStatic ? null : target, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 返回第一个存在的静态字段的值 */
    public static Object getStaticField(Class<?> cls, String[] names) {
        for (String name : names) {
            try {
                // Names are tried in order, and each missing one prints a trace before the next is
                // tried. Null comes back if none matches.
                Field field = cls.getField(name);
                return field.get(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
