package app.response

import result.BridgeResults

internal class ResponseFactory {
    companion object {
        /**
         * The answer for a device the feature does not support: always the same fixed code (2) and
         * message, so the caller can tell it apart from error().
         */
        fun notSupported(): BridgeResults<Nothing> {
            return BridgeResults.error(2, "")
        }

        /**
         * Code and message come from the BridgeResults defaults.
         */
        fun error(): BridgeResults<Nothing> {
            return BridgeResults.error()
        }
    }
}
