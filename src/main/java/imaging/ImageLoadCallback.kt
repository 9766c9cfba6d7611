package imaging

/**
 * Told how an image load ended: the image's own size and the size it was fitted to, or the error.
 */
interface ImageLoadCallback {

    fun onLoaded(origWidth: Int, origHeight: Int, adjWidth: Int, adjHeight: Int)

    fun onFailure(t: Throwable?)
}
