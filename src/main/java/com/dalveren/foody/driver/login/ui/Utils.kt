package com.dalveren.foody.driver.login.ui

import android.content.res.Resources
import androidx.annotation.StringRes
import app.logging2.LogManager
import appstate.AppContextHolder

object Utils {

    fun isEnabled(): Boolean {
        return false
    }

    /**
     * Returns the string for [resId] from the application resources,
     * or an empty string if the resource cannot be found.
     */
    @JvmStatic
    fun getResString(@StringRes resId: Int): String =
        try {
            AppContextHolder.getContext().resources.getString(resId)
        } catch (e: Resources.NotFoundException) {
            // Only a missing resource is caught, and its empty result must be told apart from real
            // text by the caller.
            LogManager.logInfo("getResString") { "fail to get resource string by id[$resId]:$e" }
            ""
        }
}

/** The string resource's text (see [Utils.getResString]). */
fun Int.toRString(): String = Utils.getResString(this)

/** The string resource's text (see [Utils.getResString]). */
val Int.resString: String
    get() = Utils.getResString(this)
