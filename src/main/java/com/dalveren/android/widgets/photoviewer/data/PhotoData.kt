/*
 * Holds one photo's full and thumbnail URLs, each paired with an integer type, with fields mapped
 * to JSON keys through Gson annotations.
 */
package com.dalveren.android.widgets.photoviewer.data

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class PhotoData(
    @SerializedName("url")
    val url: String = "",
    @SerializedName("photoType")
    val photoType: Int = 3,
    @SerializedName("thumbUrl")
    val thumbUrl: String = "",
    @SerializedName("thumbPhotoType")
    val thumbPhotoType: Int = 3
) : Serializable
