package memory

import android.os.Handler
import android.os.Looper

/** Debug portal helpers that make the block and memory monitors fire. */
object MemoryTestHelper {
    private val held = ArrayList<ByteArray>()

    /** Blocks the main thread for 3 s. */
    fun triggerBlock() {
        Handler(Looper.getMainLooper()).post { Thread.sleep(3000) }
    }

    /** Holds 10 more MB of Java heap each call. */
    fun runTest() {
        repeat(10) { held.add(ByteArray(1024 * 1024)) }
    }
}
