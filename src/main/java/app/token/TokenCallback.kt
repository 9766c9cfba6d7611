package app.token

/**
 * Callback receiving a token or an error.
 */
interface TokenCallback {
    fun onSuccess(token: String)
    /**
     * Error counterpart of onSuccess, with a numeric code and a message.
     */
    fun onError(errorCode: Int, errorMessage: String)
}
