/*
 * Reads an identifier from a content provider rather than a bound service, replacing the whole
 * requestId flow, so the inherited binder hooks are unused here. It acquires a client for a fixed
 * URI and calls a provider method that returns a Bundle. The result is accepted only when a status
 * entry equals 0 and an id entry is non-empty. Support depends solely on the device running
 * Android 10 (API 29) or newer.
 */
package com.dalveren.shpssdk.device.id.provider.impl;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalveren.shpssdk.device.provider.base.ResultCallback;
import com.dalveren.shpssdk.device.Logger2;
import com.dalveren.shpssdk.codec.HexXorCodec;

public class ContentProviderIdProvider extends BoundServiceIdProvider {
    public ContentProviderIdProvider(Context context) {
        super(context);
    }

    @Override
    public boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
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

        ContentProviderClient client = null;
        try {
            Uri uri = Uri.parse(HexXorCodec.decodeXorHex("151918021218024F58591518581903141C16581F121319021F010E591F121319021F010E", "vvvvwvvuw"));
            client = context.getContentResolver().acquireContentProviderClient(uri);
            if (client != null) {
                Bundle callResult = client.call(HexXorCodec.decodeXorHex("1013023A343F32", "wvvuuvvuv"), null, null);
                if (callResult != null) {
                    // getInt returns -1 when the key is missing, so a bundle without a status
                    // fails just like any non-zero status.
                    int status = callResult.getInt(HexXorCodec.decodeXorHex("141A1313", "wuwvwuwww"), -1);
                    if (status == 0) {
                        String id = callResult.getString(HexXorCodec.decodeXorHex("1E13", "wwvwuvvvw"));
                        if (!TextUtils.isEmpty(id)) {
                            callback.onSuccess(id);
                            return;
                        }
                    }
                }
            }
            // This is reached when there is no client, a null bundle, a non-zero status or an
            // empty id. All four get the same message with the flag set to true.
            callback.onFailure(true, HexXorCodec.decodeXorHex("101807030E", "uuwwwvuuv"));
        } catch (Throwable e) {
            Logger2.logWarning(e);
            callback.onFailure(true, e.toString());
        } finally {
            if (client != null) {
                try {
                    // ContentProviderClient.close exists from API 24, and older releases need
                    // release. Errors are swallowed so that cleanup cannot trigger a second
                    // callback.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        client.close();
                    } else {
                        client.release();
                    }
                } catch (Throwable ignore) {
                }
            }
        }
    }
}
