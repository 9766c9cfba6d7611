/*
 * Body of the submit call: the trigger type, the uploaded photo's key or URL, its embedding, the
 * app versions and an optional task id.
 */
package driver.faceverify

import com.google.gson.annotations.SerializedName

data class IDVectorCompareReq(
    @SerializedName("trigger_type")
    val triggerType: Int = 0,
    @SerializedName("face_img")
    val faceImg: String? = null,
    @SerializedName("face_img_embedding")
    val faceEmbedding: Array<Float>? = null,
    @SerializedName("app_buffer")
    val appBuffer: AppBuffer? = null,
    @SerializedName("task_id")
    val taskId: String? = null, // (Optional) The face verification task id to be associated
)
