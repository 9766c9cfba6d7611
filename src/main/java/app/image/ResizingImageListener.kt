/*
 * Listens for the outcome of a drawee image load and forwards it to an ImageLoadCallback. On
 * success it reports the decoded size together with a size scaled down to fit inside mWidth by
 * mHeight, keeping the aspect ratio. On failure it passes the throwable on.
 */
package app.image

import android.graphics.drawable.Animatable
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import imaging.ImageLoadCallback

@Suppress("PropertyName")
class ResizingImageListener(val observer: ImageLoadCallback, val mWidth:Int, val mHeight:Int) : BaseControllerListener<ImageInfo>() {
    /**
     * Returns the image size unchanged when any bound or image dimension is zero or negative, or
     * when the image already fits, so images are only ever shrunk, never enlarged.
     */
    private fun fitSize(iWidth: Int, iHeight: Int): Rect {
        if (mWidth <= 0 || mHeight <= 0 || iWidth <= 0 || iHeight <= 0) {
            return Rect(iWidth, iHeight)
        }

        if (iWidth <= mWidth && iHeight <= mHeight) {
            return Rect(iWidth, iHeight)
        }

        // When the width is further over its limit than the height, the width sets the scale:
        // 2000x1000 into 500x500 gives 500x250.
        return if (iWidth.toLong() * mHeight >= iHeight.toLong() * mWidth) {
            val width = mWidth
            val height = (iHeight * 1f / iWidth * mWidth).toInt()
            Rect(width, height)
        } else {
            // The height sets the scale here: 400x800 into 500x500 gives 250x500.
            val width = (iWidth * 1f / iHeight * mHeight).toInt()
            Rect(width, mHeight)
        }
    }

    override fun onFailure(id: String?, throwable: Throwable?) {
        super.onFailure(id, throwable)
        observer.onFailure(throwable)
    }

    override fun onFinalImageSet(
        id: String?,
        imageInfo: ImageInfo?,
        animatable: Animatable?
    ) {
        super.onFinalImageSet(id, imageInfo, animatable)
        // A null imageInfo skips the callback entirely, so the observer hears nothing for that
        // load.
        imageInfo?.run {
            val size = fitSize(width, height)
            observer.onLoaded(width, height, size.width, size.height)
        }
    }

    /**
     * Private value holder for the fitted size, compared by width and height.
     */
    private class Rect(val width: Int, val height: Int) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Rect) return false
            if (width != other.width) return false
            if (height != other.height) return false
            return true
        }

        override fun hashCode(): Int {
            var result = width
            result = 31 * result + height
            return result
        }

        override fun toString(): String {
            return "Rect(width=$width, height=$height)"
        }
    }
}
