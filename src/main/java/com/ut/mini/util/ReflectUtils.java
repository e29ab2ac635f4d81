/*
 * Calls methods by name through reflection, making them accessible first so private ones work too;
 * the listed reflection exceptions are printed and give a null result, as does a method that
 * returns null or void.
 */
package com.ut.mini.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectUtils {
  public static Object invokeStaticMethod(Class lClz, String method, Object[] params, Class... paramsClz) {
    Object res = null;
    try {
      // getDeclaredMethod finds only methods declared on lClz itself, not inherited ones, and
      // paramsClz must match the declared parameter types exactly.
      Method m = lClz.getDeclaredMethod(method, paramsClz);
      m.setAccessible(true);
      res = m.invoke(null, params);
    } catch (SecurityException e) {
      ThrowableExtension.printStackTrace(e);
    } catch (NoSuchMethodException e) {
      ThrowableExtension.printStackTrace(e);
    } catch (IllegalArgumentException e) {
      ThrowableExtension.printStackTrace(e);
    } catch (IllegalAccessException e) {
      ThrowableExtension.printStackTrace(e);
    } catch (InvocationTargetException e) {
      ThrowableExtension.printStackTrace(e);
    }

    return res;
  }

  public static Object invokeMethod(Object object, String method) {
    try {
      // Looks up a no-argument method on the object's runtime class, so a method declared only in
      // a superclass is not found and null is returned.
      Method m = object.getClass().getDeclaredMethod(method);
      m.setAccessible(true);
      return m.invoke(object);
    } catch (SecurityException e) {
      ThrowableExtension.printStackTrace(e);
    } catch (NoSuchMethodException e) {
      ThrowableExtension.printStackTrace(e);
    } catch (IllegalArgumentException e) {
      ThrowableExtension.printStackTrace(e);
    } catch (IllegalAccessException e) {
      ThrowableExtension.printStackTrace(e);
    } catch (InvocationTargetException e) {
      ThrowableExtension.printStackTrace(e);
    }

    return null;
  }
}
