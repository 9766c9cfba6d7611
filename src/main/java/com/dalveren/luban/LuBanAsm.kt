package com.dalveren.luban

import android.app.Application
import android.content.Context
import androidx.annotation.Keep
import com.dalveren.luban.inner.LuBanCoreInner

/**
 * The Application's start-up hooks: attachBaseContext and onCreate call these at their start and
 * end, and the launch monitor measures the spans between them. A null base context skips the
 * attach hooks.
 */
@Keep
object LuBanAsm {

    @JvmStatic
    fun onAppAttachStart(base: Context?, app: Application) {
        base?.let { LuBanCoreInner.onAppAttachStart(it, app) }
    }

    @JvmStatic
    fun onAppAttachEnd(base: Context?, app: Application) {
        base?.let { LuBanCoreInner.onAppAttachEnd(it, app) }
    }

    @JvmStatic
    fun onAppCreateStart(app: Application) {
        LuBanCoreInner.onAppOnCreateStart(app)
    }

    @JvmStatic
    fun onAppCreateEnd(app: Application) {
        LuBanCoreInner.onAppOnCreateEnd(app)
    }
}
