package com.ixbevo.pelnenix.exception

/**
 * A failure of the crypto SDK, carrying its error type (and that type's code).
 */
class PelneNixException(val errorType: PelneNixErrorType) : Exception("${errorType.name}(${errorType.errorCode})") {
    val errorCode: Int get() = errorType.errorCode
}
