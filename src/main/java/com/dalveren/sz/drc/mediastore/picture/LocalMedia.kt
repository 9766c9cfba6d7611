/*
 * Describes one picked media item: its path, duration, position, type, MIME type, size and an
 * optional content Uri. Gson serializes the annotated fields, and the Uri is stored as its string
 * form in uriPath. The values derived from these fields (Uri, image/video/GIF/long-image flags,
 * formatted duration) are built lazily through LazyFactory and read through the getters below.
 * Equality and hashing use the constructor values.
 */
package com.dalveren.sz.drc.mediastore.picture

import android.net.Uri
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.sz.drc.utils.DateUtils
import com.google.gson.annotations.SerializedName
import mediafolder.MediaTypeFilter

class LocalMedia(
    @SerializedName("path")
    val path: String = "",
    @SerializedName("duration")
    val duration: Long = 0,
    @SerializedName("position")
    val position: Int = 0,
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("mimeType")
    val mimeType: String = "image/jpeg",
    @SerializedName("width")
    val width: Int = 0,
    @SerializedName("height")
    val height: Int = 0,
    @Transient
    @JvmField
    val uriArg: Uri? = null,
) {
    /**
     * Set once at construction from uriArg, so it is null whenever no Uri was passed in.
     */
    @SerializedName("uriPath")
    val uriPath: String? = uriArg?.toString()

    // Falls back to the serialized uriPath when no Uri was passed in
    @Transient
    @JvmField
    val uriLazy: Lazy<Uri> = LazyFactory.create {
        // Order of fallback: the passed Uri, then a Uri parsed from uriPath, then Uri.EMPTY, so
        // getUri never returns null.
        uriArg ?: uriPath?.let { Uri.parse(it) } ?: Uri.EMPTY
    }

    @Transient
    @JvmField
    val isImageLazy: Lazy<Boolean> = LazyFactory.create {
        // Classification depends only on mimeType, which defaults to "image/jpeg", so a default
        // instance is checked as a JPEG.
        MediaTypeFilter.instance.isImage(mimeType)
    }

    @Transient
    @JvmField
    val isVideoLazy: Lazy<Boolean> = LazyFactory.create {
        MediaTypeFilter.instance.isVideo(mimeType)
    }

    @Transient
    @JvmField
    val isGifLazy: Lazy<Boolean> = LazyFactory.create {
        MediaTypeFilter.instance.isGif(mimeType)
    }

    @Transient
    @JvmField
    val isLongImgLazy: Lazy<Boolean> = LazyFactory.create {
        // Passes the whole instance rather than mimeType, so MediaTypeFilter can look at any of
        // its fields.
        MediaTypeFilter.instance.isOverSized(this)
    }

    @Transient
    @JvmField
    val durationTextLazy: Lazy<String> = LazyFactory.create {
        // For example, 125000 ms is above one minute, so it is formatted as 2 minutes and 5
        // seconds, "02:05".
        DateUtils.formatDuration(duration)
    }

    val durationText: String
        get() = durationTextLazy.value

    fun getUri(): Uri {
        return uriLazy.value
    }

    fun isGif(): Boolean {
        return isGifLazy.value
    }

    fun isImage(): Boolean {
        return isImageLazy.value
    }

    fun isLongImg(): Boolean {
        return isLongImgLazy.value
    }

    fun isVideo(): Boolean {
        return isVideoLazy.value
    }

    /**
     * Looser than equals: only path is compared, so items with different size, MIME type or Uri
     * still match.
     */
    fun hasSamePath(localMedia: LocalMedia): Boolean {
        return localMedia.path == this.path
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalMedia) return false

        // Compares every constructor value, including uriArg, but not the derived uriPath or the
        // lazy fields.
        if (path != other.path) return false
        if (duration != other.duration) return false
        if (position != other.position) return false
        if (type != other.type) return false
        if (mimeType != other.mimeType) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (uriArg != other.uriArg) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the same fields equals checks with the usual 31 multiplier, so equal instances
        // give equal hashes; a null uriArg adds 0.
        var result = path.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + position
        result = 31 * result + type
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + (uriArg?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LocalMedia(path=$path, duration=$duration, position=$position, type=$type, mimeType=$mimeType, width=$width, height=$height, uriArg=$uriArg)"
    }
}
