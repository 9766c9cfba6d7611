/*
 * Bundles the photo list, the index to open at and a fail-status flag, which the viewer activity
 * parses from JSON and passes on.
 */
package com.dalveren.android.widgets.photoviewer.data

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class PhotoViewData(
    @SerializedName("currentPosition")
    val currentPosition: Int = 0,
    @SerializedName("photoDataList")
    val photoDataList: ArrayList<PhotoData> = arrayListOf(),
    @SerializedName("isNeedShowFailStatus")
    val isNeedShowFailStatus: Boolean = true
) : Serializable
