/*
 * Describes one picked media item as a Gson-serializable record with its path, duration, size,
 * MIME type and an optional Uri. The Uri is written out only as its string in uriPath, because
 * uriArg is transient. The image, video and GIF flags and the formatted duration are derived
 * lazily from mimeType and duration and are left out of serialization.
 */
package com.dalveren.foody.driver.react.module.helper

import android.net.Uri
import androidx.core.net.toUri
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.sz.drc.utils.DateUtils
import com.google.gson.annotations.SerializedName
import mediafolder.MediaTypeFilter

data class ImagePickResult(
        @SerializedName("path")
        private val path: String = "",
        @SerializedName("duration")
        val duration: Long = 0,
        @SerializedName("position")
        private val position: Int = 0,
        @SerializedName("type")
        private val type: Int = 0,
        @SerializedName("mimeType")
        val mimeType: String = "image/jpeg",
        @SerializedName("width")
        val width: Int = 0,
        @SerializedName("height")
        val height: Int = 0,
        @SerializedName("mmsID")
        val mmsID: String? = null,
        @Transient private val uriArg: Uri? = null
) {

    @SerializedName("uriPath")
    val uriPath: String? = uriArg?.toString()

    @delegate:Transient
    val uri: Uri by LazyFactory.createLazy { uriArg ?: uriPath?.toUri() ?: Uri.EMPTY }

    @delegate:Transient
    val isImage: Boolean by LazyFactory.createLazy { MediaTypeFilter.isImage(mimeType) }
    @delegate:Transient
    val isVideo: Boolean by LazyFactory.createLazy { MediaTypeFilter.isVideo(mimeType) }
    @delegate:Transient
    val isGif: Boolean by LazyFactory.createLazy { MediaTypeFilter.isGif(mimeType) }

    @delegate:Transient
    val durationText: String by LazyFactory.createLazy { DateUtils.formatDuration(duration) }

}
