package driver.faceverify

import l9.c_2

/**
 * faceEmbedding is an Array, so the generated equals and hashCode compare it by reference, not
 * content.
 */
data class IDVectorCompareReq(
    @c_2("trigger_type")
    val triggerType: Int = 0,
    @c_2("face_img")
    val faceImg: String? = null,
    @c_2("face_img_embedding")
    val faceEmbedding: Array<Float>? = null,
    @c_2("app_buffer")
    val appBuffer: AppBuffer? = null,
    @c_2("task_id")
    val taskId: String? = null, // (Optional) The face verification task id to be associated
)
