package errors

/** An error a PIN or biometric screen's view model shows: its code and message. */
data class BiometricError(val code: Int, val message: String?)
