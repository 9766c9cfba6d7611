/*
 * Private predicate object that is true when a JsonPrimitive holds a boolean.
 */
package com.dalveren.android.base.common.gson

import com.google.gson.JsonPrimitive

private object OptBooleanTypeCheck : (JsonPrimitive) -> Boolean by JsonPrimitive::isBoolean
