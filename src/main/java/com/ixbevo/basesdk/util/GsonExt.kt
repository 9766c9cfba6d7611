/*
 * Turns JSON text into an object of a given reflective Type through one lazily created shared
 * Gson, giving null for null text or for any exception thrown while parsing.
 */
package com.ixbevo.basesdk.util

import android.util.Log
import com.google.gson.Gson
import java.lang.reflect.Type

val gson by lazy {
    Gson()
}

/**
 * 从json字符串转成对象
 */
fun <T> String?.fromJson(type: Type): T? {
    if (this == null) {
        return null
    }
    return try {
        gson.fromJson(this, type)
    } catch (e: Exception) {
        Log.d("GsonExt", "[toJson] error ....", e)
        null
    }
}
