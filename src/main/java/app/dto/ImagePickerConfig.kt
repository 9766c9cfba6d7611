/*
 * Gson-mapped image picker options whose defaults are: one image, no gallery, save to album, no
 * upload, no watermark, and a maxFileSize of 2,097,152 (2 * 1024 * 1024). The JSON keys come from
 * the annotations, so mmsBizID is written as "mmsBizId".
 */
package app.dto

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.dalveren.apm.base.gson.toJson

/**
 * Options of the image picker; serialized to JSON by [toString].
 */
data class ImagePickerConfig(
    @SerializedName("showGallery")
    var showGallery: Boolean = false,

    @SerializedName("saveToAlbum")
    var saveToAlbum: Boolean =  true,

    @SerializedName("maxCount")
    val maxCount: Int = 1,

    @SerializedName("imageOption")
    val imageOption: ImageOptionParams = ImageOptionParams(),

    @SerializedName("needUpload")
    val needUpload: Boolean = false,

    @SerializedName("mmsBizId")
    val mmsBizID: Int? = null,

    @SerializedName("maxFileSize")
    val maxFileSize: Long = 2 * 1024 * 1024,

    @SerializedName("addWatermark")
    val addWatermark: Boolean = false,

    @SerializedName("extraData")
    val extraData: JsonObject? = null,
    ) {
    /**
     * Uses the imported toJson extension, so logging or string templates produce JSON rather than
     * the data class default.
     */
    override fun toString(): String = this.toJson()
}
