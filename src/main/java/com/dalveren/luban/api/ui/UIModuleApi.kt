package com.dalveren.luban.api.ui

import android.app.Activity
import android.content.Context
import app.debug.ButtonItem

/** The APM debug window: buttons, status lines and messages the monitors put on it. */
interface UIModuleApi {
    fun showDebugWindow(activity: Activity?, requirePermission: Boolean)

    fun hideDebugWindow()

    fun updateButton(buttonItem: ButtonItem)

    fun updateStatus(key: String, Status: String)

    fun updateMsg(key: String, msg: String)

    fun saveCache(key: String, obj: Any)

    fun <T> getCache(key: String): T?

    fun showApmDetails(context: Context, details: Any?)
}
