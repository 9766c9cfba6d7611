package com.dalveren.sz.easyrpc;

import java.io.Serializable;

/**
 * A number, boolean or char argument of an RPC call as it travels in the call's Bundle: its value, its boxed class,
 * and whether the called method takes the primitive type (so the service looks the method up by int, long...).
 */
public class PrimitiveWrapper implements Serializable {
    public final Object value;
    public final boolean isPrimitive;
    public final Class<?> aClass;

    public PrimitiveWrapper(Object value, boolean isPrimitive, Class<?> aClass) {
        this.value = value;
        this.isPrimitive = isPrimitive;
        this.aClass = aClass;
    }
}
