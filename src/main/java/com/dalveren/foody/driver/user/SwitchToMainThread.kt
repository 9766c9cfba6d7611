/*
 * Runs the given closure on the main dispatcher and suspends the caller until it finishes.
 */
package com.dalveren.foody.driver.user

import kotlinx.coroutines.withContext
import app.threading.HandlerDispatchers

suspend fun switchToMainThread(closure: () -> Unit) {
    withContext(HandlerDispatchers.mainDispatcher) {
        closure()
    }
}
