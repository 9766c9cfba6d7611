/*
 * Wraps fromJsonBytes as a ByteArray-to-object function bound to one Gson and class.
 */
package com.dalveren.android.base.common.gson

import com.google.gson.Gson

internal class SafelyFromJsonBytes(
   private val gson: Gson,
   private val classOfT: Class<Any>
) : (ByteArray) -> Any? {

    override fun invoke(bytes: ByteArray): Any? {
        return gson.fromJsonBytes(bytes, classOfT)
    }
}
