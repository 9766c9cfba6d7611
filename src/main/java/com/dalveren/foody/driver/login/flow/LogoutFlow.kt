/*
 * Performs logout as an ApiResponse whose awaitResult does the work. It first waits on the ToB
 * token call with false and closes the login scope. It then optionally resets stored login data,
 * and optionally switches to the main dispatcher to relaunch MainActivity and run a
 * caller-supplied action. LogoutParams decides which of these optional steps run. Reading value
 * calls the empty onLogout and yields Unit.
 */
package com.dalveren.foody.driver.login.flow

import android.content.Intent
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import appstate.AppContextHolder
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.apm.startup.ShopeeFoodAppStartTrace
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginScope
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import kotlinx.coroutines.withContext
import app.logging2.LogManager
import app.request3.ApiResponse
import app.threading.HandlerDispatchers

class LogoutFlow(private val params: LogoutParams) : ApiResponse<Any> {

    data class LogoutParams(
        val needClearLoginParams: Boolean,
        val needPortal: Boolean,
        val additionalActionForPortal: (() -> Unit)?
    )

    /**
     * Matches only the exact LogoutFlow class, so any subclass or other ApiResponse type gets
     * false.
     */
    override fun isType(clz: Class<out ApiResponse<*>>): Boolean {
        return clz == LogoutFlow::class.java
    }

    override val value: Any
        get() {
            onLogout()
            return Unit
        }

    @AnyThread
    override suspend fun awaitResult(): ApiResponse<Any> {
        // Finishes before the scope is closed or data is reset, so the later steps start only
        // after it returns.
        LoginServiceHelper.awaitOnToBToken(false)
        LoginScope.instance.close()
        LogManager.logWarning(TAG) { "fire() >>> LoginScope closed" }

        if (params.needClearLoginParams) {
            LoginRepository.instance.resetLoginData()
            LogManager.logWarning(TAG) { "fire() >>> clear login cache params" }
        }

        // Only navigation and the extra action are moved to the main dispatcher; the steps above
        // run on the caller's thread, as @AnyThread allows.
        if (params.needPortal) {
            withContext(HandlerDispatchers.mainDispatcher) {
                navigateToMain()
                // Runs after startActivity has been issued, still on the main dispatcher; a null
                // action is skipped.
                params.additionalActionForPortal?.invoke()
                LogManager.logDebug(TAG) { "fire() >>> portal to main tab page done" }
            }
        }
        return this
    }

    override fun isLoading(): Boolean {
        return false
    }

    override fun isCancelled(): Boolean {
        return true
    }

    @MainThread
    private fun navigateToMain() {
        // NEW_TASK lets the start work from a non-Activity context, and CLEAR_TOP drops activities
        // above an existing MainActivity in its task.
        AppContextHolder.getContext().startActivity(
            Intent(AppContextHolder.getContext(), MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        // Stamps the navigation start time, in milliseconds from the trace's own time provider.
        ShopeeFoodAppStartTrace.putAttribute(
            "navStartTimestamp",
            ShopeeFoodAppStartTrace.getTimeProvider().now().getMillis()
        )
    }

    private fun onLogout() {
    }

    companion object {
        private const val TAG = "LogoutFlow"
    }
}
