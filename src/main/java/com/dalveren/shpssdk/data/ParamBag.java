/*
 * Versioned string-to-string map whose version and map fields both carry ParamKey keys; the
 * version is fixed at construction and entries are meant to be added through putParam.
 */
package com.dalveren.shpssdk.data;

import android.text.TextUtils;

import com.dalveren.shpssdk.annotation.ParamKey;

import java.util.HashMap;

public class ParamBag {

    @ParamKey(key = "T13")
    private final int version;

    @ParamKey(key = "T14")
    private final HashMap<String, String> params = new HashMap<>();

    public ParamBag(int version) {
        this.version = version;
    }

    public HashMap<String, String> getParams() {
        return this.params;
    }

    public void putParam(String key, String value) {
        // Null or empty keys and values are skipped without error, and a repeated key replaces the
        // earlier value; getParams returns the live map, so it can still be changed directly.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.params.put(key, value);
        }
    }
}
