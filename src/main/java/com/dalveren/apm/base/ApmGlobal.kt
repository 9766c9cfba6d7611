/*
 * Holds the process-wide debug flag and application. The application must be set before appContext
 * is first read, because the context is taken from it.
 */
package com.dalveren.apm.base

import android.app.Application
import android.content.Context
import com.dalveren.apm.base.extension.fastLazy

object ApmGlobal {
    var isDebug = false
    lateinit var application: Application
    val appContext: Context by fastLazy { application.applicationContext }
}
