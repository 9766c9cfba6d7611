package app.grid

import android.content.Context
import android.net.Uri
import androidx.appcompat.widget.AppCompatImageView

/**
 * Implementations should cancel pending work and release resources in [reset] or [cancel].
 */
interface ImageLoader {
    /**
     * uri may be null, so implementations must handle loading with no source.
     */
    fun loadImage(
        context: Context, imageView: AppCompatImageView, uri: Uri?,
    )

    fun reset()
    fun cancel()
}
