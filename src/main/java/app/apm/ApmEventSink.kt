package app.apm

/**
 * Receives serialized APM event bytes to be recorded either synchronously or in the background.
 */
interface ApmEventSink {
    /**
     * Callback that is triggered when an APM event needs to be synchronously recorded.
     * @param data The byte array for the APM event.
     * @return apm event recording status.
     *           true: APM event succeeded
     *           false: APM event failed
     */
    fun logSync(data: ByteArray): Boolean

    /**
     * Callback that is triggered when an APM event needs to be asynchronously recorded.
     * @param data The byte array for the APM event.
     */
    fun logAsync(data: ByteArray)
}
