/*
 * Binds a Gson and a reflective Type into a function that parses JSON bytes; parse exceptions
 * propagate to the caller.
 */
package com.dalveren.android.base.common.gson

import com.google.gson.Gson
import java.lang.reflect.Type

internal class SafelyFromJsonBytesType(
    private val gson: Gson,
    private val typeOfT: Type
) : (ByteArray) -> Any? {


    override fun invoke(bytes: ByteArray): Any? {
        return gson.fromJsonBytesType(bytes, typeOfT)
    }
}
