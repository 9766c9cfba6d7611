/*
 * Shows a long error-style toast with the tag and function name on separate lines, but only in
 * debug mode; otherwise it returns at once.
 */
package app.init

import android.widget.Toast
import appstate.AppContextHolder
import com.dalveren.foody.driver.widgets.ToastUtil

/**
 * 统一 TODO 占位提示：仅 debug 环境展示。
 */
object TodoToastHelper {

    @JvmStatic
    fun showTodo(tag: String, funcName: String) {
        if (!AppContextHolder.isDebug) {
            return
        }
        val context = AppContextHolder.context
        val message = "TODO\n$tag\n$funcName"
        ToastUtil.showToast(context, message, Toast.LENGTH_LONG, ToastUtil.ToastIconType.ERROR)
    }
}
