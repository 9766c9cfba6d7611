package appstate

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the application context (set by the Application at start), the monitoring SDK's context
 * and flags, and the app's foreground state for registered listeners.
 */
class AppContextHolder {

    /** Told when the app comes to the foreground or goes to the background. */
    interface ForegroundListener {
        fun onForeground()
        fun onBackground()
    }

    companion object {
        /**
         * Stays false until setDebug is called.
         */
        private var debug = false

        @SuppressLint("StaticFieldLeak")
        private lateinit var mContext: Context

        private val foregroundListeners = CopyOnWriteArrayList<ForegroundListener>()

        val instance get() = this

        /**
         * Throws UninitializedPropertyAccessException if setContext has not run first.
         */
        @JvmStatic
        fun getContext(): Context {
            return mContext
        }

        @JvmStatic
        fun setContext(context: Context) {
            mContext = context
        }

        @JvmStatic
        fun init(context: Context) = setContext(context)

        val context: Context
            @JvmName("contextValue") get() = mContext

        @JvmStatic
        fun get(): Context = mContext

        /** The monitoring SDK's context; the application context until that SDK sets its own. */
        @SuppressLint("StaticFieldLeak")
        @get:JvmName("appContextValue")
        @set:JvmName("appContextValue")
        var appContext: Context? = null
            get() = field ?: (if (::mContext.isInitialized) mContext else null)

        /** The app's context: the Application, also once the monitoring SDK has stored its base context. */
        @JvmStatic
        fun getAppContext(): Context = resolveApplication() ?: appContext!!

        @JvmStatic
        fun appContext(): Context = appContext!!

        @JvmStatic
        fun requireAppContext(): Context = appContext!!

        @JvmStatic
        fun setAppContext(context: Context?) {
            appContext = context
        }

        @JvmStatic
        fun set(context: Context?) = setAppContext(context)

        @get:JvmName("applicationValue")
        @set:JvmName("applicationValue")
        var application: Application? = null
            get() = field ?: (appContext?.applicationContext as? Application)

        @JvmStatic
        fun getApplication(): Application = application!!

        @JvmStatic
        fun setApplication(app: Application?) {
            application = app
        }

        /**
         * Order matters: an Application in appContext wins over the injected one. Returns null
         * when nothing resolves, including when appContext is null.
         */
        @JvmStatic
        fun resolveApplication(): Application? {
            val base = appContext
            if (base is Application) return base
            application?.let { return it }
            return (base?.applicationContext as? Application)
        }

        @JvmStatic
        fun isDebug(): Boolean {
            return debug
        }

        @JvmStatic
        fun setDebug(debug: Boolean) {
            this.debug = debug
        }

        val isDebug: Boolean
            @JvmName("isDebugValue") get() = debug

        @JvmStatic
        fun isDebugMode(): Boolean = debug

        val isDebugMode: Boolean
            @JvmName("isDebugModeValue") get() = debug

        val debugMode: Boolean
            @JvmName("debugModeValue") get() = debug

        @JvmStatic
        fun debugMode(): Boolean = debug

        @JvmStatic
        fun getDebugMode(): Boolean = debug

        @JvmStatic
        fun isDebugBuild(): Boolean = debug

        @JvmStatic
        fun isDevEnvironment(): Boolean = debug

        /** The monitoring SDK's debug-environment flag. */
        @JvmField
        var defaultFlag: Boolean = false

        /** The monitoring SDK's automated-testing flag. */
        @JvmField
        var bypassFlag: Boolean = false

        val isDefaultEnv: Boolean
            get() = defaultFlag

        @set:JvmName("debugOverrideValue")
        var debugOverride: Boolean? = null

        @JvmStatic
        fun setDebugOverride(override: Boolean?) {
            debugOverride = override
        }

        @JvmStatic
        fun isDebugEnabled(): Boolean {
            return debugOverride?.let { !it } ?: defaultFlag
        }

        val isDebugEnabled: Boolean
            @JvmName("isDebugEnabledValue") get() = isDebugEnabled()

        /** While false, the foreground monitor treats the app as always in the foreground. */
        @JvmField
        var enabled: Boolean = true

        @JvmStatic
        fun registerForegroundListener(listener: ForegroundListener) {
            foregroundListeners.addIfAbsent(listener)
        }

        @JvmStatic
        fun onForeground() = foregroundListeners.forEach { it.onForeground() }

        @JvmStatic
        fun onBackground() = foregroundListeners.forEach { it.onBackground() }
    }
}
