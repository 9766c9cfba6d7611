/*
 * Holds mutable dialog settings: an enable flag plus delay, retry and repeat intervals stored as
 * seconds strings that may be null.
 */
package app.workmanager

data class WorkManagerTestConfig(
    var enableWorkManager: Boolean = false,
    var strDelaySec: String? = null,
    var strRetrySec: String? = null,
    var strRepeatSec: String? = null
) {
    override fun toString(): String {
        return "DownloadTestDataBinding(" +
                "enableWorkManager=$enableWorkManager, " +
                "strDelaySec=$strDelaySec, strRetrySec=$strRetrySec, strRepeatSec=$strRepeatSec)"
    }
}
