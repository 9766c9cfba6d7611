package image

import okhttp3.EventListener

/**
 * Follows image loads for the image monitor (set on the image pipeline by the host): as the
 * listener of the image pipeline's OkHttp client it times each image download, filed under the
 * downloaded URL until the image's request takes it.
 */
abstract class ImageEventListener : EventListener() {

    /** The info of the last download of this URL, handed over once (null when none was seen). */
    abstract fun takeImageInfo(url: String): DefaultImageInfo?
}
