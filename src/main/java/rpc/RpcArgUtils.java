/*
 * Converts method arguments to and from the Bundle carried by RpcMessage. putArgs stores each
 * argument under "remote_param_key" plus its index and wraps boxed primitives in PrimitiveWrapper,
 * flagged by whether the declared parameter was primitive. On the receiving side,
 * resolveParamClass turns a wrapper back into the class used for reflective method lookup, and
 * unwrapPrimitives swaps wrappers for their values before invocation. Any argument kind without a
 * branch ends in IllegalArgumentException.
 */
package rpc;

import android.os.Parcelable;
import android.util.SparseArray;

import com.dalveren.sz.easyrpc.PrimitiveWrapper;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;

import app.logging6.LoggerProvider;

public class RpcArgUtils {

  /**
   * Replaces each PrimitiveWrapper element with its value in place and returns the same array, so
   * the caller's array changes; other elements and a null array pass through as they are.
   */
  public static Object[] unwrapPrimitives(Object[] objects) {
    if (objects == null) return null;

    for (int i = 0, len = objects.length; i < len; i++) {
      Object object = objects[i];
      if (object instanceof PrimitiveWrapper) {
        objects[i] = ((PrimitiveWrapper) object).value;
      }
    }

    return objects;
  }

  /**
   * For a wrapper flagged primitive, maps the boxed class to its primitive class so getMethod
   * matches a declaration such as foo(int). For example, Integer.class with isPrimitive true gives
   * int.class, with false it stays Integer.class; a flagged class outside the eight boxes gives
   * null.
   */
  public static Class<?> resolveParamClass(PrimitiveWrapper primitiveWrapper) {
    if (primitiveWrapper == null) {
      return null;
    }

    if (!primitiveWrapper.isPrimitive) {
      return primitiveWrapper.aClass;
    } else {
      if (primitiveWrapper.aClass == Integer.class) {
        return int.class;
      } else if (primitiveWrapper.aClass == Long.class) {
        return long.class;
      } else if (primitiveWrapper.aClass == Double.class) {
        return double.class;
      } else if (primitiveWrapper.aClass == Boolean.class) {
        return boolean.class;
      } else if (primitiveWrapper.aClass == Byte.class) {
        return byte.class;
      } else if (primitiveWrapper.aClass == Short.class) {
        return short.class;
      } else if (primitiveWrapper.aClass == Character.class) {
        return char.class;
      } else if (primitiveWrapper.aClass == Float.class) {
        return float.class;
      } else {
        return null;
      }
    }
  }

  /**
   * The index i names the Bundle key and also selects paramTypes[i], so params must line up one to
   * one with the method's declared parameters. A null argument matches no instanceof test and
   * reaches throwUnsupportedType.
   */
  public static void putArgs(Method method, Object[] params, RpcMessage rpcMessage) {
    // Bad input is only logged; the message is left untouched and no exception is thrown.
    if (method == null || params == null || rpcMessage == null) {
      LoggerProvider.getLogger().e("PutArgsUtils", "params wrong !!!");
      return;
    }

    Class[] paramTypes = method.getParameterTypes();

    for (int i = 0; i < params.length; i++) {
      Object param = params[i];

      // RpcService reads arguments back with these same keys for indexes 0 to argCount-1.
      String paramKey = "remote_param_key" + i;

      if (param instanceof String) {
        rpcMessage.params.putString(paramKey, (String) param);
      } else if (param instanceof Integer) {
        // The flag is true when the declared type is not the boxed class: a method declared with
        // int receives an Integer here while paramTypes[i] is int.class, so isPrimitive becomes
        // true.
        rpcMessage.params.putSerializable(paramKey, new PrimitiveWrapper(param, paramTypes[i] != Integer.class, Integer.class));
      } else if (param instanceof Long) {
        rpcMessage.params.putSerializable(paramKey, new PrimitiveWrapper(param, paramTypes[i] != Long.class, Long.class));
      } else if (param instanceof Double) {
        rpcMessage.params.putSerializable(paramKey, new PrimitiveWrapper(param, paramTypes[i] != Double.class, Double.class));
      } else if (param instanceof Boolean) {
        rpcMessage.params.putSerializable(paramKey, new PrimitiveWrapper(param, paramTypes[i] != Boolean.class, Boolean.class));
      } else if (param instanceof Byte) {
        rpcMessage.params.putSerializable(paramKey, new PrimitiveWrapper(param, paramTypes[i] != Byte.class, Byte.class));
      } else if (param instanceof Short) {
        rpcMessage.params.putSerializable(paramKey, new PrimitiveWrapper(param, paramTypes[i] != Short.class, Short.class));
      } else if (param instanceof Character) {
        rpcMessage.params.putSerializable(paramKey, new PrimitiveWrapper(param, paramTypes[i] != Character.class, Character.class));
      } else if (param instanceof Float) {
        rpcMessage.params.putSerializable(paramKey, new PrimitiveWrapper(param, paramTypes[i] != Float.class, Float.class));
      } else if (param instanceof CharSequence) {
        rpcMessage.params.putCharSequence(paramKey, (CharSequence) param);
      } else if (param instanceof Serializable && !holdsOnlyParcelables(param)) {
        rpcMessage.params.putSerializable(paramKey, (Serializable) param);
      } else if (param instanceof Parcelable) {
        rpcMessage.params.putParcelable(paramKey, (Parcelable) param);
      } else if (param instanceof ArrayList<?>) {
        ArrayList arrayList = (ArrayList) param;
        if (!arrayList.isEmpty()) {
          // Element type is judged from the first element alone; the rest are assumed to match.
          Object object = arrayList.get(0);
          if (object instanceof Parcelable) {
            rpcMessage.params.putParcelableArrayList(paramKey, (ArrayList<? extends Parcelable>) arrayList);
          } else if (object instanceof String) {
            rpcMessage.params.putStringArrayList(paramKey, (ArrayList<String>) arrayList);
          } else if (object instanceof Integer) {
            rpcMessage.params.putIntegerArrayList(paramKey, (ArrayList<Integer>) arrayList);
          } else if (object instanceof CharSequence) {
            rpcMessage.params.putCharSequenceArrayList(paramKey, (ArrayList<CharSequence>) arrayList);
          } else {
            throwUnsupportedType();
          }
        }
      } else if (param instanceof Object[]) {
        Object[] array = (Object[]) param;
        if (array.length > 0) {
          // Element kind is taken from the first element only, and an empty array writes no key
          // for this index.
          Object object = array[0];
          if (object instanceof String) {
            rpcMessage.params.putStringArray(paramKey, (String[]) param);
          } else if (object instanceof Integer) {
            rpcMessage.params.putIntArray(paramKey, (int[]) param);
          } else if (object instanceof Long) {
            rpcMessage.params.putLongArray(paramKey, (long[]) param);
          } else if (object instanceof Double) {
            rpcMessage.params.putDoubleArray(paramKey, (double[]) param);
          } else if (object instanceof Boolean) {
            rpcMessage.params.putBooleanArray(paramKey, (boolean[]) param);
          } else if (object instanceof Byte) {
            rpcMessage.params.putByteArray(paramKey, (byte[]) param);
          } else if (object instanceof Short) {
            rpcMessage.params.putShortArray(paramKey, (short[]) param);
          } else if (object instanceof Character) {
            rpcMessage.params.putCharArray(paramKey, (char[]) param);
          } else if (object instanceof Float) {
            rpcMessage.params.putCharSequenceArray(paramKey, (CharSequence[]) param);
          } else if (object instanceof CharSequence) {
            rpcMessage.params.putCharSequenceArray(paramKey, (CharSequence[]) param);
          } else if (object instanceof Parcelable) {
            rpcMessage.params.putParcelableArray(paramKey, (Parcelable[]) param);
          } else {
            throwUnsupportedType();
          }
        }
      } else if (param instanceof SparseArray<?>) {
        SparseArray sparseArray = (SparseArray) param;
        if (sparseArray.size() > 0) {
          Object object = sparseArray.valueAt(0);
          if (object instanceof Parcelable) {
            rpcMessage.params.putSparseParcelableArray(paramKey, (SparseArray<? extends Parcelable>) sparseArray);
          } else {
            throwUnsupportedType();
          }
        }
      } else if (param instanceof RpcCallback) {
        rpcMessage.callback = (RpcCallback) param;
        rpcMessage.hasCallback = true;
        rpcMessage.params.putString(paramKey, "remote_param_callback");
      } else {
        throwUnsupportedType();
      }
    }
  }

  public static void throwUnsupportedType() {
    throw new IllegalArgumentException("EasyRpc can support Types of Object that Bundle can support");
  }

  /**
   * Checks only the first element; empty containers and values that are neither list nor array
   * give false.
   */
  private static boolean holdsOnlyParcelables(Object param) {
    Object first = null;
    if (param instanceof ArrayList<?>) {
      ArrayList<?> list = (ArrayList<?>) param;
      first = list.isEmpty() ? null : list.get(0);
    } else if (param instanceof Object[]) {
      Object[] array = (Object[]) param;
      first = array.length == 0 ? null : array[0];
    }
    return first instanceof Parcelable && !(first instanceof Serializable);
  }
}
