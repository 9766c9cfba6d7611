/*
 * Shows a popup as its own activity, started by route or by startPop. putPopInfo packs the popup's
 * name, id, cancelable flag and parcelable data into a nested bundle, and stores the data's class
 * name beside it. restoreFromIntent reads these back in onCreate and again in
 * onRestoreInstanceState, using that class name to pick a class loader when needed. The recovered
 * info goes to the IDorroVik service to find a PopLauncher, whose builder creates a view that is
 * attached to this activity and observes its lifecycle. Closing goes through finish, which asks
 * the service to hide the popup, while finalFinish performs the real activity finish.
 */
package com.dalveren.foody.driver.dorrovik.activity

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.lifecycleScope
import app.error.ErrorHandler
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import app.logging2.LogManager
import app.popup3.PopParcelableInfo
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import appstate.AppContextHolder
import popdialog.PopView as PopLauncher
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.android.dorrovik.IDorroVik
import dalvik.system.PathClassLoader
import kotlinx.coroutines.launch

@Route(path = PopActivity.ROUTER_PATH)
class PopActivity : ActivityBase() {

    companion object {
        const val ROUTER_PATH = "/pop/order"
        private const val CACHE_INTENT = "cache_intent"
        private const val ARG_INNER_BUNDLE = "innerBundle"

        private const val ARG_LOADER_CLASS = "loaderClass"

        private const val ARG_POP_DATA = "data"
        private const val ARG_POP_NAME = "name"
        private const val ARG_POP_ID = "id"
        private const val ARG_CANCELABLE = "cancelable"

        private const val TAG = "PopActivity"

        /**
         * The intent is started from the application context, which is why FLAG_ACTIVITY_NEW_TASK
         * is added.
         */
        fun startPop(popInfo: PopParcelableInfo) {
            val intent = Intent(AppContextHolder.getContext(), PopActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putPopInfo(popInfo, intent)
            AppContextHolder.getContext().applicationContext.startActivity(intent)
        }

        /**
         * Returns null when there are no extras, no inner bundle, or no readable data. A missing
         * name or id falls back to an empty string, and a missing cancelable flag falls back to
         * true.
         */
        private fun restoreFromIntent(restoreIntent: Intent): PopParcelableInfo? {
            val extras = restoreIntent.extras ?: return null
            val classLoader = extras.classLoader
            // Without the app's PathClassLoader the pop data has to be read with its own class's loader
            val needRestoreClassLoader = classLoader !is PathClassLoader
            val bundle = extras.getBundle(ARG_INNER_BUNDLE) ?: return null

            if (needRestoreClassLoader) {
                // A blank class name or a failed Class.forName gives null, and that null is then
                // set as the inner bundle's class loader.
                val innerClassLoader = kotlin.runCatching {
                    val loaderClassName = extras.getString(ARG_LOADER_CLASS, null)
                    if (loaderClassName.isNullOrBlank()) return@runCatching null
                    Class.forName(loaderClassName).classLoader
                }.getOrNull()

                bundle.classLoader = innerClassLoader
                LogManager.logDebug(TAG) { "[restore] innerClassLoader=${innerClassLoader}" }
            }

            val popName = bundle.getString(ARG_POP_NAME, "")
            // The data is unparcelled here with the inner bundle's class loader, so a wrong loader
            // shows up as a null result.
            val data = bundle.getParcelable<Parcelable>(ARG_POP_DATA) ?: run {
                LogManager.logVerbose(TAG) { "[restore] data fail" }
                return null
            }
            val cancelable = bundle.getBoolean(ARG_CANCELABLE, true)
            val popId = bundle.getString(ARG_POP_ID, "")
            val info = PopParcelableInfo(popName, data, popId, cancelable)
            LogManager.logDebug(TAG) {"[${ErrorHandler.addressKey(info)}][restore] by classLoader = $needRestoreClassLoader" }
            return info
        }

        /**
         * The class name is put on the outer intent rather than in the inner bundle, so it can be
         * read before the inner bundle's loader has been chosen.
         */
        fun putPopInfo(popInfo: PopParcelableInfo, putIntent: Intent) {
            val bundle = Bundle()
            val data = popInfo.data
            val innerClassLoader = data.javaClass.name
            putIntent.putExtra(ARG_LOADER_CLASS, innerClassLoader)
            bundle.putParcelable(ARG_POP_DATA, data)
            bundle.putString(ARG_POP_NAME, popInfo.popName)
            bundle.putString(ARG_POP_ID, popInfo.popId)
            bundle.putBoolean(ARG_CANCELABLE, popInfo.cancelable)
            putIntent.putExtra(ARG_INNER_BUNDLE, bundle)
        }

    }

    /**
     * The service may be absent. Every call through it is null-safe, so without it findPop yields
     * null and onCreate finishes.
     */
    private val dorroVik: IDorroVik? = SpearServiceLoader.getService(IDorroVik::class.java)
    private var popInfo: PopParcelableInfo? = null
    private var popLauncher: PopLauncher? = null
    private var popView: ActivityObserver? = null

    private fun bindPop(restoreInfo: PopParcelableInfo): PopLauncher? {
        val launcher = dorroVik?.findPop(restoreInfo)
        popLauncher = launcher
        return launcher
    }

    /**
     * With a bound launcher, closing is handed to hidePop(pop) and the activity is not finished
     * here. Without one, the service is asked to hide by name and id (an empty name when info is
     * null), and finalFinish ends the activity.
     */
    override fun finish() {
        val pop = popLauncher
        if (pop != null) {
            LogManager.logDebug(TAG) { "[${ErrorHandler.connectionKey(pop)}][finish] by pop, target=${pop.activity}" }
            dorroVik?.hidePop(pop)
        } else {
            LogManager.logDebug(TAG) { "[${popInfo?.let { ErrorHandler.addressKey(it) }}][finish] by info" }
            dorroVik?.hidePop(popInfo?.popName ?: "", popInfo?.popId)
            finalFinish()
        }

    }

    /**
     * Back is ignored unless the info is cancelable. Null info counts as not cancelable.
     */
    override fun onBackPressed() {
        val info = popInfo
        if (info?.cancelable == true) {
            super.onBackPressed()
            ErrorHandler.notifyStart(popLauncher)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        val info = restoreFromIntent(intent)
        popInfo = info
        super.onCreate(savedInstanceState)
        StatusBarHelper.setupStatusBar(this)
        // Missing info, no launcher and no created view each lead to finish. Without a launcher,
        // finish takes the by-info branch.
        if (info == null) {
            finish()
            return
        }
        val launcher = bindPop(info)
        if (launcher == null) {
            finish()
            return
        }
        val builder = dorroVik?.getPopBuilder(launcher)
        // The view is added as an observer and then attached. onDestroy detaches it and removes
        // the observer.
        popView = builder?.createView(launcher)?.apply {
            lifecycle.addObserver(this)
            attachToActivity(this@PopActivity)
        }

        if (popView == null) {
            LogManager.logInfo(TAG) {
                "[${ErrorHandler.addressKey(info)}][onCreate] fail, please check PopInitConfig and PopBuilder"
            }
            finish()
        }
    }

    override fun onDestroy() {
        popView?.let {
            it.detachFromActivity(this)
            lifecycle.removeObserver(it)
        }
        super.onDestroy()
        ErrorHandler.notifyEnd(popLauncher)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        val cacheIntent = savedInstanceState.getParcelable<Intent>(CACHE_INTENT)
        if (cacheIntent != null) {
            // The intent saved in onSaveInstanceState replaces the current one, so restore reads
            // the extras the popup was first shown with.
            intent = cacheIntent
        }
        val restoreInfo = restoreFromIntent(intent)
        var finishAtFinal = false
        if (restoreInfo != null) {
            this.popInfo = restoreInfo
            if (bindPop(restoreInfo) == null) {
                finishAtFinal = true
            }
        }
        super.onRestoreInstanceState(savedInstanceState)
        LogManager.logDebug(TAG) { "[${popLauncher?.let { ErrorHandler.connectionKey(it) }}][onRestoreInstanceState] finishAtFinal=$finishAtFinal" }
        // Finishing is deferred until after super.onRestoreInstanceState and logging. This happens
        // only when info was restored but no launcher was found.
        if (finishAtFinal) {
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The whole intent is saved so that onRestoreInstanceState can rebuild the pop info from
        // its extras.
        outState.putParcelable(CACHE_INTENT, intent)
        super.onSaveInstanceState(outState)
        LogManager.logDebug(TAG) { "[${popLauncher?.let { ErrorHandler.connectionKey(it) }}][onSaveInstanceState]" }
    }

    override fun finalFinish() {
        // The immediate main dispatcher runs the block at once when already on the main thread and
        // otherwise posts it. The view is prepared before the base finish, and the fade transition
        // is applied after it.
        lifecycleScope.launch(HandlerDispatchers.mainDispatcher.immediate) {
            popView?.prepareActivity(this@PopActivity)
            super@PopActivity.finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun getInfo(): PopParcelableInfo? {
        return popInfo
    }

    override val pop: PopLauncher?
        get() = popLauncher

}
