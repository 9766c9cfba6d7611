/*
 * Stateless log-message supplier for a null or empty disk cache path.
 */
package com.pellavio.android.image.impl

private object DiskCachePathEmptyMessage : () -> String {
    override fun invoke() = "getDiskCacheConfig() >>> diskCachePath is NullOrEmpty"
}
