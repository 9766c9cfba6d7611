package com.dalveren.android.base.common.gson

import k9.JsonObject
import k9.JsonPrimitive

/**
 * Stateless singleton that maps a JsonPrimitive to a JsonObject.
 */
private object OptJsonObjGetter : (JsonPrimitive) -> JsonObject by JsonPrimitive::f
