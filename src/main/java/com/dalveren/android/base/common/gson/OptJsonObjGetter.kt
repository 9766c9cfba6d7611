/*
 * Private function object that delegates to JsonPrimitive's inherited getAsJsonObject.
 */
package com.dalveren.android.base.common.gson

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

private object OptJsonObjGetter : (JsonPrimitive) -> JsonObject by JsonPrimitive::getAsJsonObject
