package app.response

import app.base.BaseResult
import dataresponse.BridgeResults

internal class ResponseFactory {
    companion object {
        /**
         * Always builds an error with the same fixed code and message.
         */
        fun <T : BaseResult> createError(): BridgeResults<T> {
            return BridgeResults.error(2, "")
        }

        /**
         * Code and message come from the BridgeResults defaults.
         */
        fun <T : BaseResult> createDefaultError(): BridgeResults<T> {
            return BridgeResults.error()
        }
    }
}
