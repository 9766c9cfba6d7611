package com.dalveren.foody.driver.gallery

import com.dalveren.foody.camera.service.NullCameraInstanceException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

// A missing camera instance is delivered as a failed Result; any other error is thrown to the waiter.
suspend fun openCameraFailure(e: Exception?, continuation: Continuation<Result<Boolean>>) {
    if (e is NullCameraInstanceException) {
        continuation.resume(Result.failure(e))
    } else {
        // A null error becomes a generic Exception, so the waiter always resumes with a throwable.
        continuation.resumeWithException(
            e ?: Exception("unknown exception")
        )
    }
}
