/*
 * Log-message supplier that prints five memory-cache limits, one per line, when invoked. Only
 * maxCacheSize carries a bytes label; the others are printed as given.
 */
package com.pellavio.android.image.impl

private class BitmapMemoryCacheParamsMessage(
    val maxCacheSize: Int,
    val maxCacheEntries: Int,
    val maxEvictionQueueSize: Int,
    val maxEvictionQueueEntries: Int,
    val maxCacheEntrySize: Int
) : () -> String {
    override fun invoke() = "createMemoryCacheParams() >>> " +
            "\nmaxCacheSize[$maxCacheSize]bytes" +
            "\nmaxCacheEntries[$maxCacheEntries]" +
            "\nmaxEvictionQueueSize[$maxEvictionQueueSize]" +
            "\nmaxEvictionQueueEntries[$maxEvictionQueueEntries]" +
            "\nmaxCacheEntrySize[$maxCacheEntrySize]"
}
