package app.context2

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

@SuppressLint("StaticFieldLeak")
object AppContextHolder {

  // 上游传入的 Context；允许是 Activity/Application 或业务自带的 ContextWrapper
  var appContext: Context? = null

  // 可选：显式注入的 Application
  var application: Application? = null


  /**
   * Order matters: an Application in appContext wins over the injected one. Returns null when
   * nothing resolves, including when appContext is null.
   */
  fun resolveApplication(): Application? {
    val base = appContext

    // 1) base 本身就是 Application
    if (base is Application) return base

    // 2) 显式注入的 Application
    application?.let { return it }

    // 3) 业务自带的 ContextWrapper → 取 applicationContext
    return (base?.applicationContext as? Application)
  }

  @JvmField
  var bypassFlag: Boolean = false

  @JvmField
  var defaultFlag: Boolean = false

  var debugOverride: Boolean? = null

  fun isDebugEnabled(): Boolean {
    return debugOverride ?: defaultFlag
  }
}
