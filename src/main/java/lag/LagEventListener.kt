package lag

/**
 * Receives the main thread's stack of each lag the looper monitors catch, by kind.
 */
interface LagEventListener {
    fun onFatMsgLag(stackTrace: String?)

    fun onTouchEventLag(stackTrace: String?)

    fun onIdleHandlerLag(stackTrace: String?)
}
