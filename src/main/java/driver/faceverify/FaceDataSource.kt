package driver.faceverify

import app.vector.VectorResult

interface FaceDataSource {
    suspend fun verifyFace(
        triggerType: Int,
        faceImg: String?,
        faceEmbedding: Array<Float>?,
        appBuffer: AppBuffer?,
        taskId: String?
    ): VectorResult

    /**
     * isSceneSupported is a plain call, while checkSceneSupported suspends and must run inside a
     * coroutine.
     */
    fun isSceneSupported(scene: Int): Boolean

    suspend fun checkSceneSupported(scene: Int): Boolean

    fun isSceneRequired(scene: Int): Boolean

    suspend fun encodeImage(imagePath: String): String
}
