/*
 * Private function object that reads a JsonPrimitive's value through getAsDouble.
 */
package com.dalveren.android.base.common.gson

import com.google.gson.JsonPrimitive

private object OptDoubleGetter : (JsonPrimitive) -> Double by JsonPrimitive::getAsDouble
