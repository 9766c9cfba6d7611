/*
 * MIME-type prefix checks plus a shape test. isGif accepts only the two listed spellings.
 * isOverSized is true when height exceeds three times width, e.g. 1000×3001.
 */
package mediafolder

import com.dalveren.sz.drc.mediastore.picture.LocalMedia

object MediaTypeFilter {
    val instance get() = this

    fun isVideo(mimeType: String): Boolean = mimeType.startsWith("video")

    fun isGif(mimeType: String): Boolean = mimeType == "image/gif" || mimeType == "image/GIF"

    fun isImage(mimeType: String): Boolean = mimeType.startsWith("image")

    fun isOverSized(media: LocalMedia) =
        media.height > media.width * 3
}
