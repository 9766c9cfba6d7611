/*
 * Holds a Gson-serialized map of raw JSON config sections keyed by name, such as the image, upload
 * and endpoint cron keys defined here. updateModel logs each call, stores a non-empty key with its
 * non-null value (replacing any earlier entry), and returns that value's JSON text.
 */
package com.dalveren.sz.endpoint.endpointservice.model;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

import dormeria.log.MmsLogger;

@Keep
public class DormeRiaData implements Serializable {
    private final static String TAG="DormeRiaData";
    public final static String MMS_IMAGE_KEY="mms_image";
    public final static String UPLOAD_KEY="upload";
    public final static String ENDPOINT_CRON_KEY="endpoint_cron";
    @SerializedName("data")
    private HashMap<String,JsonElement> data=new HashMap<>();

    public @Nullable String updateModel(String key, JsonElement value) {
        MmsLogger.logInfoFallback(TAG,"updateModel: key = "+key+", value = "+value);
        // An empty or null key, or a null value, leaves the map untouched and yields null, so a
        // non-null result means the update was stored.
        if(TextUtils.isEmpty(key)||value==null){
            return null;
        }else{
            data.put(key,value);
            return value.toString();
        }
    }
}
