package driver.faceverify

import l9.c_2

/**
 * Same Kotlin names as IDVectorCompareReq but different annotated keys, and no taskId.
 */
data class VNVectorCompareReq(
    @c_2("authentication_type")
    val triggerType: Int = 0,
    @c_2("image_id")
    val faceImg: String? = null,
    @c_2("image_embedding")
    val faceEmbedding: Array<Float>? = null,
    @c_2("app_buffer")
    val appBuffer: AppBuffer? = null
)
