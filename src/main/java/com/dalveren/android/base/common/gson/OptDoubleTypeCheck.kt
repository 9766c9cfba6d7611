/*
 * Private predicate object that accepts only numeric JsonPrimitive values, through isNumber.
 */
package com.dalveren.android.base.common.gson

import com.google.gson.JsonPrimitive

private object OptDoubleTypeCheck : (JsonPrimitive) -> Boolean by JsonPrimitive::isNumber
