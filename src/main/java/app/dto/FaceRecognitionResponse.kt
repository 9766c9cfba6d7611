/*
 * Holds a status code and image string; constructor defaults are -1 and empty.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class FaceRecognitionResponse(
    @SerializedName("status")
    private val status: Int = -1,
    @SerializedName("image")
    private val image: String = "",
)
