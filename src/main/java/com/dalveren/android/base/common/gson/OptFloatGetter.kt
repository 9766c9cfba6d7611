/*
 * Private function object that reads a JsonPrimitive's value through getAsFloat.
 */
package com.dalveren.android.base.common.gson

import com.google.gson.JsonPrimitive

private object OptFloatGetter : (JsonPrimitive) -> Float by JsonPrimitive::getAsFloat
