package app.auth2

/**
 * The auth SDK's error codes (AuthErrorCode) as its flows report them to the host app, their
 * messages, and the mapping from the inner PIN (PasswordErrorMapper) and biometric (9xxxx) codes.
 * The PIN codes 1-7 are the auth codes of the same meaning; the others fold into the nearest one.
 */
object ErrorMessages {
    const val FAILED = 1
    const val INVALID_PARAMS = 2
    const val PIN_ALREADY_SET = 3
    const val PIN_NOT_SET = 4
    const val PIN_LOCKED_TEMPORARILY = 5
    const val PIN_LOCKED = 6
    const val CANCELLED = 7
    const val NETWORK = 8
    const val BIOMETRIC_UNAVAILABLE = 9
    const val BIOMETRIC_ALREADY_OPEN = 10
    const val BIOMETRIC_NONE_ENROLLED = 12
    const val BIOMETRIC_UNSUPPORTED = 16

    private val messages = mapOf(
        FAILED to "Verification failed",
        INVALID_PARAMS to "Invalid parameters",
        PIN_ALREADY_SET to "PIN already set",
        PIN_NOT_SET to "PIN not set",
        PIN_LOCKED_TEMPORARILY to "PIN temporarily locked",
        PIN_LOCKED to "PIN locked",
        CANCELLED to "Cancelled by user",
        NETWORK to "Network error",
        BIOMETRIC_UNAVAILABLE to "Biometric authentication unavailable",
        BIOMETRIC_ALREADY_OPEN to "Biometric authentication already turned on",
        BIOMETRIC_NONE_ENROLLED to "No biometrics enrolled on this device",
        BIOMETRIC_UNSUPPORTED to "Biometric authentication not supported on this device"
    )

    @JvmStatic
    fun getMessage(code: Int): String = messages[code] ?: "Error $code"

    /** A PIN flow code (PasswordErrorMapper's) as an auth code. */
    private fun fromPin(code: Int): Int = when (code) {
        in FAILED..CANCELLED -> code
        14 -> NETWORK
        16 -> PIN_ALREADY_SET
        17 -> PIN_LOCKED
        else -> FAILED
    }

    /** A biometric flow code as an auth code. */
    private fun fromBiometric(code: Int): Int = when (code) {
        90003 -> BIOMETRIC_UNSUPPORTED
        90005 -> BIOMETRIC_NONE_ENROLLED
        90004, 90010, 90012 -> BIOMETRIC_UNAVAILABLE
        90008, 90009 -> CANCELLED
        in FAILED..BIOMETRIC_UNSUPPORTED -> code
        else -> FAILED
    }

    @JvmStatic fun toSetPinError(code: Int) = fromPin(code)
    @JvmStatic fun toChangePinError(code: Int) = fromPin(code)
    @JvmStatic fun toPinCheckError(code: Int) = fromPin(code)
    @JvmStatic fun toVerifyPinError(code: Int) = fromPin(code)
    @JvmStatic fun toDrariNoError(code: Int) = fromPin(code)
    @JvmStatic fun toBiometricCheckError(code: Int) = fromBiometric(code)
    @JvmStatic fun toOpenBiometricError(code: Int) = fromBiometric(code)
}
