package widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

/**
 * A picture of the preview: the image view and a loading spinner over it, shown while the picture
 * loads (showLoading) and hidden once it is set.
 */
class ImageContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    val actualImageView: ImageView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
    private val loadingView = ProgressBar(context).apply { visibility = View.GONE }

    /** Whether the picture is shown whatever its aspect ratio (no reload of very long or wide ones). */
    var disableRatioLimit: Boolean = false
        @JvmName("setDisableRatioLimitValue") private set

    init {
        addView(actualImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setDisableRatioLimit(disable: Boolean) {
        disableRatioLimit = disable
    }

    fun showLoading() {
        post { loadingView.visibility = View.VISIBLE }
    }

    fun hideLoading() {
        post { loadingView.visibility = View.GONE }
    }

    fun setImageBitmap(bitmap: Bitmap?) {
        hideLoading()
        actualImageView.setImageBitmap(bitmap)
    }
}
