package app.startup3

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import com.pellavio.android.image.service.AsyncImageView
import imaging.ImageLoadCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import start.AppRunner
import start.Device

/**
 * The app's start starts its image service (SdkInitTask: IImageService.init), so a picture an image view loads
 * through it reaches the view and is drawn.
 */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageServiceStartTest {

    @Test
    fun aPictureLoadedThroughTheImageServiceIsDrawnByItsView() {
        val device = Device.boot().launch()
        try {
            val view = AsyncImageView(device.current())
            device.current().addContentView(view, ViewGroup.LayoutParams(64, 48))
            var loaded = ""
            view.loadUrl(device.backend.baseUrl() + "images/parcel-64x48.png", listener = object : ImageLoadCallback {
                override fun onLoaded(origWidth: Int, origHeight: Int, adjWidth: Int, adjHeight: Int) {
                    loaded = "${origWidth}x$origHeight"
                }

                override fun onFailure(t: Throwable?) {
                    loaded = "failed: $t"
                }
            })
            for (i in 0 until 100) {
                if (loaded.isNotEmpty()) break
                device.waitMs(100)
            }
            device.waitMs(1000) // the picture's fade-in
            assertEquals("64x48", loaded)
            val drawn = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(drawn))
            assertEquals(0xFF2E7D32.toInt(), drawn.getPixel(32, 24))
        } finally {
            device.backend.stop()
        }
    }
}
