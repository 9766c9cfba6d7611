/*
 * Function object that parses a byte array fixed at construction into a JsonObject.
 */
package com.dalveren.android.base.common.gson

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayInputStream
import java.io.InputStreamReader

internal class SafelyToJsonObjBytes(
    private val content: ByteArray
) : (ByteArray) -> JsonObject {

    /**
     * Each call reparses the constructor's content with the platform default charset; a non-object
     * root makes asJsonObject throw.
     */
    override fun invoke(bytes: ByteArray): JsonObject {
        return JsonParser.parseReader(InputStreamReader(ByteArrayInputStream(content))).asJsonObject
    }
}
