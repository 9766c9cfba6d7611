package com.dalveren.android.spear.exception

/**
 * A service locator failure for the service named [serviceName].
 */
open class SpearException(val serviceName: String?, message: String?, cause: Throwable? = null) :
    RuntimeException(message, cause)

/** No implementation could be had for the service. */
class SpearOfException(serviceName: String?, message: String?) : SpearException(serviceName, message)

/** Creating an implementation of the service failed. */
class SpearLoadException @JvmOverloads constructor(serviceName: String?, message: String?, cause: Throwable? = null) :
    SpearException(serviceName, message, cause)

/** Registering an implementation of the service failed. */
class SpearRegisterException @JvmOverloads constructor(serviceName: String?, message: String?, cause: Throwable? = null) :
    SpearException(serviceName, message, cause)
