package core

import renreren.sdk.core.RenrerenLog

/** The payment SDK's debug log: the RenreRen SDK's log. */
object SdkLog {
    @JvmStatic
    fun debug(message: String) = RenrerenLog.log(message)
}
