/*
 * Ties the source page of a jump to the first target activity that asks within ten seconds of
 * construction; matchesTarget binds on its first call and then compares ids against the bound one.
 */
package app.albedor

import com.dalveren.luban.base.logger.LLog

/**
 * Source page of a jump; it is bound to the first target activity seen before the timeout.
 */
class JumpSource constructor(
    private val from: String,
    private val link: String
) {
    private val TAG = "JumpingPageSource"
    private var targetAct: Int = -1
    private val createTime: Long = System.currentTimeMillis()
    private val timeoutMs: Long = 10 * 1000L 

    fun bindTarget(toAct: Int, toPageName: String) {
        // Binding happens only once: after bindTarget(7, ...), a later call with 9 is ignored, so
        // matchesTarget(9, ...) returns false and matchesTarget(7, ...) returns true.
        if (targetAct>=0) return
        if (isTimedOut(toPageName)) return
        targetAct = toAct
        LLog.log(TAG, "RealSource[$from] is Bind to TargetPage[$toPageName].")
    }

    fun matchesTarget(toAct: Int, toPageName: String): Boolean {
        bindTarget(toAct, toPageName)
        return toAct == targetAct
    }

    fun isTimedOut(toPageName: String): Boolean {
        val now = System.currentTimeMillis()
        // The test is strict, so a call exactly 10000 ms after creation can still bind; after the
        // timeout targetAct stays -1 and no real id matches.
        return if (now-createTime > timeoutMs) {
            LLog.d(TAG, "Try to bind RealSource[$from] to TargetPage[$toPageName], but Timeout!")
            true
        } else {
            false
        }
    }

    fun getFrom(): String {
        return from
    }
}
