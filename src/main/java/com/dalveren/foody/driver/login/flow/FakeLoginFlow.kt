/*
 * Completes a login flow without any request: awaitResult only logs and returns itself, value is
 * always Unit, isLoading is always false and isCancelled is always true.
 */
package com.dalveren.foody.driver.login.flow

import app.logging2.LogManager
import app.request3.ApiResponse

class FakeLoginFlow : ApiResponse<Any> {

    companion object {
        private const val TAG = "FakeLoginFlow"
    }

    override fun isType(clz: Class<out ApiResponse<*>>): Boolean {
        // Matches both the FakeLoginFlow and LogoutFlow classes.
        return clz.kotlin == FakeLoginFlow::class
                || clz.kotlin == LogoutFlow::class
    }

    override val value: Any
        get() {
            doNothing()
            return Unit
        }

    override fun isLoading(): Boolean {
        return false
    }

    override fun isCancelled(): Boolean {
        return true
    }

    private fun doNothing() {
        // do nothing
    }

    override suspend fun awaitResult(): ApiResponse<Any> {
        LogManager.logWarning(TAG) { "fire() >>> exec" }
        return this
    }

}
