/*
 * Installs a context hook that applies the app language: every wrapped context first refreshes the
 * locale, and on API 24 and above a non-null base is replaced by a localized copy.
 */
package app.init.tasks

import android.content.Context
import android.os.Build
import appstate.AppContextHolder
import com.dalveren.foody.driver.setting.LanguageManager
import app.startup.graph.BaseTask
import app.locale.ContextHookRegistry

internal object LanguageInitTask : BaseTask("LanguageInitTask") {

    class LanguageContextWrapper : ContextHookRegistry.ContextHook {

        override fun wrapContext(base: Context?): Context? {
            LanguageManager.instance.also {
                it.refreshLocale(AppContextHolder.context)

                if (base != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return it.createLocalizedContext(base)
                }

            }
            // Null bases and devices below API 24 get the base back unchanged, after the locale
            // refresh.
            return base
        }

        override fun onAttach(context: Context) {
            LanguageManager.instance.refreshLocale(AppContextHolder.context)
        }
    }

    override fun run() {
        ContextHookRegistry.instance.hook = LanguageContextWrapper()
    }
}
