/*
 * Process-wide singleton that must be initialized with a config before use. init stores the
 * application context and the config, creates the navigation router, runs the optional tracker
 * hook and sets session cookies, and only then marks the module initialized. The open methods
 * build page urls from the config's base url, record the started flow where relevant, and launch
 * the web activity. Results flow back through notifyListeners, which sends a local broadcast and
 * calls a weakly held DataListener.
 */
package tob.acc

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.json4.NavigationRouter
import com.dalveren.tob.acc.SourceOperation
import com.dalveren.tob.acc.ToBWebActivity
import java.lang.ref.WeakReference
import com.google.gson.JsonObject

@SuppressLint("StaticFieldLeak")
object ToBAccModule {
    val instance get() = this
    
    private var initialized = false
    
    private var appContext: Context? = null
    
    private var listener: WeakReference<DataListener>? = null

    private var config: ToBAccConfig? = null    
    
    private var sdkInstance: NavigationRouter? = null

    private var webActivityListener: WebActivityListener? = null

    private var sourceOperation: SourceOperation = SourceOperation.UNDEFINED

    /**
     * Throws IllegalArgumentException until init has finished. getConfig relies on this check
     * before its non-null assertion.
     */
    @JvmStatic
    internal fun ensureInitialized() {
        if (!isInitialized()) {
            throw IllegalArgumentException("Need to call ToBAccModule.init(context) first")
        }
    }
    
    fun getConfig(): ToBAccConfig {
        ensureInitialized()
        return config!!
    }

    @JvmStatic
    fun init(context: Context, toBAccConfig: ToBAccConfig) {
        appContext = context.applicationContext
        config = toBAccConfig
        sdkInstance = NavigationRouter.initNew(toBAccConfig.routerRegistry, toBAccConfig.homeActivity)
        toBAccConfig.shopeeTrackerConfigProvider?.invoke()
        // This call must come after config is assigned, because it reads the base url, client id
        // and app info from config.
        setSessionCookies()
        initialized = true
    }

    fun isInitialized() = initialized

    fun getSdkInstance(): NavigationRouter? = sdkInstance

    internal fun getSourceOperation(): SourceOperation = sourceOperation

    internal fun getWebActivityListener(): WebActivityListener? = webActivityListener

    fun setWebActivityListener(tobWebActivityListener: WebActivityListener) {
        webActivityListener = tobWebActivityListener
    }

    /**
     * Clears the slot only when the given listener is the registered one, so a stale caller cannot
     * remove a newer registration.
     */
    fun clearWebActivityListener(tobWebActivityListener: WebActivityListener?) {
        if (ToBAccModule.webActivityListener == tobWebActivityListener) {
            ToBAccModule.webActivityListener = null
        }
    }
    
    /**
     * The listener is held weakly and replaces any earlier one. The caller must keep its own
     * reference, or callbacks stop once the listener is garbage collected.
     */
    fun setListener(listener: DataListener) {
        this.listener = WeakReference(listener)
    }
    
    /**
     * The broadcast action is the key, and the data is attached as a JSON string extra, which is
     * null when data is null. The broadcast is skipped if init never ran. The listener is called
     * either way.
     */
    internal fun notifyListeners(key: String, data: JsonObject?) {
        appContext?.let {
            
            LocalBroadcastManager.getInstance(it).sendBroadcast(
                Intent(key)
                    .putExtra("data", data?.toString()))
        }

        listener?.get()?.onData(key, data)
    }

    fun openLoginOtp(activity: Activity, withLanguage: Boolean = false) {
        val localParam = StringBuilder()

        // Appends &lang=<language> only when the app language is non-blank. For example, language
        // fr yields ...?is_initial=true&lang=fr.
        if (withLanguage) {
            if (!config?.applicationProvider?.getAppInfo()?.language.isNullOrBlank()) {
                localParam.append("&lang=")
                localParam.append("${config?.applicationProvider?.getAppInfo()?.language}")
            }
            
        }

        sourceOperation = SourceOperation.LOGIN_WITH_OTP
        activity.startActivity(
            ToBWebActivity.createIntent(
                activity,
                "${getConfig().baseUrl}/authenticate/login/otp?is_initial=true" + localParam.toString()
            )
        )
    }

    /**
     * Unlike the login and signup flows, this leaves sourceOperation unchanged.
     */
    fun openAccount(activity: Activity, withLanguage: Boolean = false) {

        val localParam = StringBuilder()

        if (withLanguage) {
            if (!config?.applicationProvider?.getAppInfo()?.language.isNullOrBlank()) {
                localParam.append("&lang=")
                localParam.append("${config?.applicationProvider?.getAppInfo()?.language}")
            }

        }
        activity.startActivity(
            ToBWebActivity.createIntent(
                activity,
                "${getConfig().baseUrl}/user/account?is_initial=true" + localParam.toString()
            )
        )
    }

    fun openSignup(activity: Activity, withLanguage: Boolean = false) {

        val localParam = StringBuilder()

        if (withLanguage) {
            if (!config?.applicationProvider?.getAppInfo()?.language.isNullOrBlank()) {
                localParam.append("&lang=")
                localParam.append("${config?.applicationProvider?.getAppInfo()?.language}")
            }

        }

        sourceOperation = SourceOperation.SIGNUP
        activity.startActivity(
            ToBWebActivity.createIntent(
                activity,
                "${getConfig().baseUrl}/authenticate/signup?is_initial=true" + localParam.toString()
            )
        )
    }

    private fun setSessionCookies() {
        // Any exception thrown here is swallowed, so init still finishes and marks the module
        // initialized.
        try {
            val cookieManager = CookieManager.getInstance()
            val urlBase = Uri.parse(config?.baseUrl).host
            // reduceRight starts from the last label and passes each earlier label as the first
            // lambda argument. For host a.b.c, the accumulator goes c, then b.c, then a.b.c.
            // Cookies are set only when the accumulator already contains a dot, so here only b.c
            // receives them and the full host does not.
            val splitted = urlBase?.split(".")
            // Builds the domain from its last part backwards and sets the cookies on every parent domain
            splitted?.reduceRight { url, cookieName ->
                if (cookieName.contains(".")) {
                    cookieManager.setCookie(cookieName, "SPC_CLIENTID=${config?.clientId}")
                    cookieManager.setCookie(cookieName, "SPC_DID=${config?.applicationProvider?.getAppInfo()?.deviceId}")
                    cookieManager.setCookie(cookieName, "SPC_F=${config?.applicationProvider?.getAppInfo()?.fingerprint}")
                }
                "$url.$cookieName"
            }
        } catch (ignored: Exception) {}
    }
}
