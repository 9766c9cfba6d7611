/*
 * verify_face body: IDVectorCompareReq's fields minus the task id, under other JSON names such as
 * authentication_type and image_id.
 */
package driver.faceverify

import com.google.gson.annotations.SerializedName

data class VNVectorCompareReq(
    @SerializedName("authentication_type")
    val triggerType: Int = 0,
    @SerializedName("image_id")
    val faceImg: String? = null,
    @SerializedName("image_embedding")
    val faceEmbedding: Array<Float>? = null,
    @SerializedName("app_buffer")
    val appBuffer: AppBuffer? = null
)
