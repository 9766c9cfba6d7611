/*
 * Static wrapper around one preferences file named by PREF_NAME, with a single shared editor. init
 * must run first: until then, reads return their default and writes are dropped without error.
 */
package com.dalveren.cronet.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalveren.foody.common.framework.sp.SafelySpManager;

public class SharedPrefUtils {
    private static final String PREF_NAME = "network_cronet_pref";
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mSharedPreferencesEditor;

    public static boolean getBoolean(String key, boolean defaultValue) {
        // An empty key also returns the default, without touching the file.
        if (mSharedPreferences == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        if (mSharedPreferences == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return mSharedPreferences.getString(key, defaultValue);
    }

    /**
     * Context is only checked for null and is not passed to SafelySpManager.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // Repeated init calls keep the first instance and editor.
        if (mSharedPreferences == null) {
            mSharedPreferences = SafelySpManager.getSafelySp(PREF_NAME, Context.MODE_PRIVATE);
        }
        if (mSharedPreferencesEditor == null) {
            mSharedPreferencesEditor = mSharedPreferences.edit();
        }
    }

    /**
     * There is no empty-key check here, unlike the getters.
     */
    public static void putBoolean(String key, boolean value) {
        if (mSharedPreferencesEditor != null) {
            mSharedPreferencesEditor.putBoolean(key, value);
            // commit() writes synchronously, so each put blocks the calling thread until it is
            // stored.
            mSharedPreferencesEditor.commit();
        }
    }

    public static void putString(String key, String value) {
        if (mSharedPreferencesEditor != null) {
            mSharedPreferencesEditor.putString(key, value);
            mSharedPreferencesEditor.commit();
        }
    }

    public static void removeKey(String key) {
        if (mSharedPreferencesEditor != null) {
            mSharedPreferencesEditor.remove(key);
            mSharedPreferencesEditor.commit();
        }
    }
}
