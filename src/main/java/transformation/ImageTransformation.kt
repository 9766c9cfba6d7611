package transformation

import com.facebook.imagepipeline.request.BasePostprocessor

/**
 * A transformation an AsyncImageView applies to the images it loads: the image pipeline runs it on
 * each decoded bitmap (a Fresco postprocessor) before it is shown. This base one copies the bitmap
 * as it is; a transformation overrides process(bitmap) to change the pixels.
 */
open class ImageTransformation : BasePostprocessor()
