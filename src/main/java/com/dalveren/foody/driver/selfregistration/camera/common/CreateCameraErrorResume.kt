package com.dalveren.foody.driver.selfregistration.camera.common

import com.dalveren.foody.camera.service.NullCameraInstanceException
import kotlin.coroutines.Continuation

/**
 * The outer Result tells the suspended caller whether to throw; the inner one carries the open
 * outcome.
 */
fun resumeOpenCameraError(e: Exception?, continuation: Continuation<Result<Boolean>>) {
    when (e) {
        is NullCameraInstanceException -> {
            // a missing camera instance is delivered as a failed result, not thrown
            continuation.resumeWith(Result.success(Result.failure(e)))
        }
        else -> {
            // Result.failure needs a non-null Throwable, so a null error becomes a generic
            // exception that the awaiting caller throws.
            continuation.resumeWith(Result.failure(e ?: Exception("unknown exception")))
        }
    }
}
