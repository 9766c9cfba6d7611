/*
 * Function object that serializes a JsonElement to JSON text with the bound Gson.
 */
package com.dalveren.android.base.common.gson

import com.google.gson.Gson
import com.google.gson.JsonElement

internal class SafelyToJson(
    private val gson: Gson
) : (JsonElement)  -> String {


    override fun invoke(it: JsonElement): String {
        return gson.toJson(it)
    }
}
