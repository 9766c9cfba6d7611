/*
 * Turns a PushReadRequest into a JSON string using the shared default Gson instance.
 */
@file:JvmName("PushReadRequestKt")

package com.dalveren.foody.push.core.message

import com.dalveren.android.base.common.gson.Gsons

fun PushReadRequest.toJson(): String {
    return Gsons.instance.getDefault().toJson(this)
}
