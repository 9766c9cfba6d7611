/*
 * Obtains an identifier by calling methods of a class loaded by name through reflection, with no
 * IPC. The constructor loads the class, creates an instance with its no-argument constructor, and
 * looks up two methods that take a Context. requestId tries the primary method and falls back to
 * the secondary one when the first yields null or an empty string. Each failed lookup is logged
 * and leaves its field null, which invokeForId treats as no result.
 */
package com.dalveren.shpssdk.device.id.provider.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.shpssdk.device.provider.base.ResultCallback;
import com.dalveren.shpssdk.device.Logger2;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.lang.reflect.Method;

public class ReflectionIdProvider extends BoundServiceIdProvider {
    private Object providerInstance;
    private Class providerClass;
    private Method primaryIdMethod;
    private Method secondaryIdMethod;

    public ReflectionIdProvider(Context context) {
        super(context);

        try {
            // If loading or instantiation fails, the constructor returns early and both method
            // fields stay null. A requestId that passes isSupported then reports the empty-id
            // failure.
            providerClass = Class.forName(HexXorCodec.decodeXorHex("15181B5816181107191F13581F13581C18061A593F1227041A031F1212043F1A0619", "vwvvwvuuv"));
            providerInstance = providerClass.newInstance();
        } catch (Throwable e) {
            Logger2.logWarning(e);
            e.printStackTrace();
            return;
        }

        try {
            primaryIdMethod = providerClass.getMethod(HexXorCodec.decodeXorHex("10130339343E31", "wvwvuwuuw"), Context.class);
        } catch (Throwable e) {
            Logger2.logWarning(e);
            e.printStackTrace();
        }

        try {
            secondaryIdMethod = providerClass.getMethod(HexXorCodec.decodeXorHex("1010023112101603190320323C33", "wuvuwvwvu"), Context.class);
        } catch (Throwable e) {
            Logger2.logWarning(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the instance or method is null, or when invoke throws. That includes
     * exceptions from the method itself and a ClassCastException if it returns a non-String.
     */
    private String invokeForId(Context context, Method method) {
        if ((providerInstance != null) && (method != null)) {
            try {
                return (String) method.invoke(providerInstance, context);
            } catch (Throwable e) {
                Logger2.logWarning(e);
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    @Override
    public boolean isSupported() {
        try {
            // Support depends only on whether this class name resolves. The instance and methods
            // set up by the constructor are not checked, so a true result does not guarantee
            // either method is available.
            Class.forName(HexXorCodec.decodeXorHex("15191859161B12041A1F125B1E135B1F1B051A583C13270719001C1213073E1A051A", "vvuwwuvvu"));
            return true;
        } catch (Throwable e) {
            Logger2.logWarning(e);
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void requestId(ResultCallback callback) {
        if (callback == null || context == null) {
            return;
        }

        if (!isSupported()) {
            callback.onFailure(false, null);
            return;
        }

        String id = invokeForId(context, primaryIdMethod);

        if (TextUtils.isEmpty(id)) {
            id = invokeForId(context, secondaryIdMethod);
        }

        if (TextUtils.isEmpty(id)) {
            callback.onFailure(true, HexXorCodec.decodeXorHex("121A05010F", "wwuuvvvvw"));
        } else {
            callback.onSuccess(id);
        }
    }
}
