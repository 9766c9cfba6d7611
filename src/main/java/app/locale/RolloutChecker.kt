/*
 * Decides whether a user id falls in a percentage rollout by bucketing the id into 0 to 99.
 */
package app.locale

object RolloutChecker {
    val instance get() = this

    @OptIn(ExperimentalStdlibApi::class)
    fun isInRollout(percentage: Int?, currentUid: Long): Boolean {
        if (percentage == null) return false
        // Null, zero or negative percentages and ids are never in the rollout.
        if (percentage <= 0 || currentUid <= 0L) return false
        val hundred = 100L
        // bucket the uid into 0..99
        return currentUid.mod(hundred).toInt() <= percentage
    }
}
