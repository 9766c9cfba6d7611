/*
 * Reads an identifier from a content provider, gated by a system property. isSupported looks up
 * the property through reflection and compares it with a decoded value. requestId then queries a
 * fixed URI, takes one named column from the first row and reports the result through
 * ResultCallback. Nothing is called back when the callback or the context is null. An unsupported
 * device gets onFailure(false, null), and an empty result or an exception gets onFailure(true,
 * ...).
 */
package com.dalveren.shpssdk.device.id.provider.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.reflect.Method;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.device.Logger2;
import com.dalveren.shpssdk.device.provider.base.ResultCallback;
import com.dalveren.shpssdk.net.http.model.IoUtils;

public class ContentIdProvider extends BoundServiceIdProvider {

    public ContentIdProvider(Context context) {
        super(context);
    }

    /**
     * Finds a method taking two Strings (key, default) on a reflectively loaded class and invokes
     * it with the Class object as receiver, which Method.invoke ignores for a static method. On
     * any failure the warning is logged and defaultValue is returned unchanged.
     */
    private String readSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clz = Class.forName(HexXorCodec.decodeXorHex("17191107181C135B1A0559260C04011218250418051005011E1006", "vwuuwuwuu"));
            Method method = clz.getMethod(HexXorCodec.decodeXorHex("121302", "uvvwwvuvu"), String.class, String.class);
            value = (String) method.invoke(clz, key, defaultValue);
        } catch (Throwable e) {
            Logger2.logWarning(e);
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void requestId(ResultCallback callback) {
        if (callback != null && context != null) {
            if (isSupported()) {
                Cursor cursor = null;
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri parse = Uri.parse(HexXorCodec.decodeXorHex("15181803131B014F595914191A58031C031958011B04583C11250419011F1313075A3C121319021E101C10073F125839363F31", "vwvwvuuuv"));
                    // All-null arguments ask for every column, with no selection and no sort
                    // order.
                    cursor = contentResolver.query(parse, null, null, null, null);
                    // A null or empty cursor is reported through onFailure.
                    if (cursor != null && cursor.moveToNext()) {
                        // moveToNext on a fresh cursor lands on the first row, so only that row is
                        // read and any later rows are ignored.
                        String pushToken = cursor.getString(cursor.getColumnIndex(HexXorCodec.decodeXorHex("0114190012", "wuuuwuvvu")));
                        if (TextUtils.isEmpty(pushToken)) {
                            // An empty or null column value is reported as supported-but-failed,
                            // with the same decoded detail string as the no-row case below.
                            callback.onFailure(true, HexXorCodec.decodeXorHex("131805030F", "vuuwvuvvw"));
                        } else {
                            callback.onSuccess(pushToken);
                        }
                    } else {
                        callback.onFailure(true, HexXorCodec.decodeXorHex("131805030F", "vuuwvuvvw"));
                    }
                } catch (Throwable e) {
                    Logger2.logWarning(e);
                    e.printStackTrace();
                    // The exception's toString becomes the failure detail, so the caller sees the
                    // exception class and message.
                    callback.onFailure(true, e.toString());
                } finally {
                    // Runs whether the query returned a cursor, returned null or threw.
                    IoUtils.closeQuietly(cursor);
                }
            } else {
                callback.onFailure(false, null);
            }
        }
    }

    @Override
    public boolean isSupported() {
        // A missing property or a failed reflective call yields the decoded default passed here.
        // Support holds only when the result matches the decoded value in TextUtils.equals.
        String property = readSystemProperty(HexXorCodec.decodeXorHex("051204061F060259040C04581C121018031E131E13071F1158040205071907021012", "uwvuvuvww"), HexXorCodec.decodeXorHex("45", "uvwvwuuww"));
        return TextUtils.equals(property, HexXorCodec.decodeXorHex("46", "wuuuwwvvv"));
    }
}
