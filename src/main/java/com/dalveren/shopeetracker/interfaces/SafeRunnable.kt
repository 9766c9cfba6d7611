package com.dalveren.shopeetracker.interfaces

/** A task whose work (safeRun) may throw; run hands it to a runner that catches what it throws. */
interface SafeRunnable : Runnable {
    @Throws(Exception::class)
    fun safeRun()

    override fun run() = safety.SafeRunner.runSafely(this)
}
