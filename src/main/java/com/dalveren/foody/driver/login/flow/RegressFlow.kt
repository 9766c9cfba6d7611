/*
 * Acts as a no-op ApiResponse: awaitResult only logs a warning and returns itself, and value calls
 * the empty onRegress, giving Unit. It always reports cancelled and never loading.
 */
package com.dalveren.foody.driver.login.flow

import app.logging2.LogManager
import app.request3.ApiResponse

class RegressFlow: ApiResponse<Unit> {

    override fun isType(clz: Class<out ApiResponse<*>>)= clz == RegressFlow::class.java

    override val value: Unit
        get() = onRegress()

    override fun isCancelled() = true

    override fun isLoading(): Boolean {
        return false
    }

    override fun toString() = "RegressProcessor@[${hashCode()}]"

    override suspend fun awaitResult(): RegressFlow {
        LogManager.logWarning(TAG) { "fire() >>> exec" }
        return this
    }

    private fun onRegress() {}

    companion object {
        private const val TAG = "RegressFlow"
    }
}
