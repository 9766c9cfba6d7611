/*
 * Fetches an identifier through a content provider. isSupported checks that a provider authority
 * resolves through PackageManager. requestId then queries a fixed URI with one selection argument
 * and hands the cursor to readCursorString, which reads one named column from the first row. The
 * result reaches ResultCallback: onFailure(false, null) when unsupported, and onFailure(true, ...)
 * for an empty value or an exception.
 */
package com.dalveren.shpssdk.device.id.provider.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.device.Logger2;
import com.dalveren.shpssdk.device.provider.base.ResultCallback;
import com.dalveren.shpssdk.net.http.model.IoUtils;

/**
 * 采用内容提供者的方式
 */
public class CursorIdProvider extends BoundServiceIdProvider {

    public CursorIdProvider(Context context) {
        super(context);
    }

    /**
     * Returns null when the cursor is null or closed, or when it lacks the column, since
     * getColumnIndex yields -1 then.
     */
    private String readCursorString(Cursor cursor) {
        String value = null;
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToFirst();
            int column = cursor.getColumnIndex(HexXorCodec.decodeXorHex("01161B0010", "wwwuuvuwv"));
            if (column >= 0) {
                value = cursor.getString(column);
            }
        }
        return value;
    }

    @Override
    public void requestId(ResultCallback callback) {
        if (callback != null && context != null) {
            if (isSupported()) {
                Cursor cursor = null;
                try {
                    ContentResolver resolver = context.getContentResolver();
                    Uri uri = Uri.parse(HexXorCodec.decodeXorHex("15181B021019034D5959141A1B5B1A121E0C0359131A0C1A12591906121B1F1104131C59", "vwuvuwwwv"));
                    // Null projection, selection and sort order, with a single-element
                    // selection-arguments array.
                    cursor = resolver.query(uri, null, null, new String[]{HexXorCodec.decodeXorHex("1A171C11", "uvuuuvwwu")}, null);
                    String pushToken = readCursorString(cursor);
                    // Both a null from readCursorString, for example a missing column, and an
                    // empty string are reported as supported-but-failed.
                    if (TextUtils.isEmpty(pushToken)) {
                        callback.onFailure(true, HexXorCodec.decodeXorHex("121A06030F", "wwvwvvwvv"));
                    } else {
                        callback.onSuccess(pushToken);
                    }
                } catch (Throwable e) {
                    Logger2.logWarning(e);
                    callback.onFailure(true, e.toString());
                } finally {
                    IoUtils.closeQuietly(cursor);
                }
            } else {
                callback.onFailure(false, null);
            }
        }
    }

    @Override
    public boolean isSupported() {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // resolveContentProvider returns null when no provider is registered for the
                // authority. Only a non-null result counts as support, and any exception also
                // yields false.
                ProviderInfo providerInfo = packageManager.resolveContentProvider(HexXorCodec.decodeXorHex("161A18591A101C0C025B13190E1A105B1907101B1C1304111E", "uuuwwuuvw"), 0);
                if (providerInfo != null) {
                    return true;
                }
            }
        } catch (Throwable e) {
            Logger2.logWarning(e);
            e.printStackTrace();
        }
        return false;
    }
}
