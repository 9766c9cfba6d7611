package unit

/** A size counted in bytes, as kilobytes (the unit CacheUtils.formatSize reads). */
fun Long.unwrap(): Float = this / 1024f
