package imaging

import com.pellavio.android.image.service.EnumImageResizeOpts

/**
 * How one image load may use the memory and disk caches, whether a failed load can be retried by
 * a tap, and the size bucket the image is resized to (null keeps its own size).
 */
open class ImageLoadOptions(
    val allowMemoryCache: Boolean = true,
    val allowDiskCache: Boolean = true,
    val allowRetry: Boolean = false,
    val resizeOpts: EnumImageResizeOpts? = null,
)
