package com.dalveren.sdk.modules.ui.navigator

import android.app.Activity
import android.content.Intent
import com.google.gson.JsonObject

/**
 * Opens what the SDK navigates to, and hears the results of the screens it opened.
 */
interface NavigatorModule {
    fun open(activity: Activity?, path: NavigationPath?, data: JsonObject?)

    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?)
}
