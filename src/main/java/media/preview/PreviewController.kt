/*
 * Contract for a camera preview that draws into a SurfaceHolder and reports the chosen preview and
 * capture sizes.
 */
package media.preview

import android.content.Context
import android.view.SurfaceHolder
import app.camera2.ImageSize2
import kotlinx.coroutines.Job

interface PreviewController {

    /**
     * The returned Job stands for the started preview work.
     */
    fun startPreview(
        context: Context,
        surfaceHolder: SurfaceHolder,
        preferWidth: Int,
        preferHeight: Int,
        onPreview: () -> Unit
    ): Job
    fun getPreviewParams(): ImageSize2

    fun getCaptureParams(): ImageSize2?

    fun stopPreview()
}
