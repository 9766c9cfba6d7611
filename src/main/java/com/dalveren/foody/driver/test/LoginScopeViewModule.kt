/*
 * Drives LoginScope.instance from a LiveData login flag and tries out coroutines launched in that
 * scope. Every value of loginState reaches onLoginStateChanged, which shows a toast and then
 * restarts the scope on true or closes it on false. launchCoroutine starts a job in the scope and
 * a viewModelScope watcher that reports when the job stops being active.
 */
package com.dalveren.foody.driver.test

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import appstate.AppContextHolder
import com.dalveren.foody.driver.login.business.LoginScope
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoginScopeViewModule : ViewModel() {

    private val loginState: MutableLiveData<Boolean> = MutableLiveData(false)

    init {
        // The LiveData already holds false, so this observer fires at once and construction closes
        // the scope.
        loginState.observeForever(::onLoginStateChanged)
    }

    fun launchCoroutine() {
        val job1 = LoginScope.instance.launch(HandlerDispatchers.getIoDispatcher()) {
            var threadName = Thread.currentThread().name
            LogManager.logWarning(TAG) { "launchCoroutine() >>> launch coroutine with delay @ $threadName" }

            // Toasts go through viewModelScope so they run on the main thread, not the IO thread.
            viewModelScope.launch { ToastUtil.showToast(AppContextHolder.context, "launch coroutine with delay @ $threadName", 3000) }

            delay(10_000)

            threadName = Thread.currentThread().name
            LogManager.logWarning(TAG) { "launchCoroutine() >>> coroutine after delay @ $threadName -2" }

            viewModelScope.launch { ToastUtil.showToast(AppContextHolder.context, "coroutine after delay @ $threadName", 3000) }
        }

        // Polls once a second until the job above is no longer active
        viewModelScope.launch {
            // isActive turns false when job1 completes after its 10 s delay or is cancelled.
            while (job1.isActive) {
                delay(1000)
            }
            ToastUtil.showToast(AppContextHolder.context, "monitor: coroutine non-active", 3000)
        }
    }

    fun getLoginState(): MutableLiveData<Boolean> {
        return loginState
    }

    companion object {
        private const val TAG = "LoginScopeViewModule"

        private fun onLoginStateChanged(isLogin: Boolean) {
            if (isLogin) {
                ToastUtil.showToast(AppContextHolder.context, "login", 3000)
                LoginScope.instance.restart()
            } else {
                ToastUtil.showToast(AppContextHolder.context, "logout", 3000)
                LoginScope.instance.close()
            }
        }
    }
}
