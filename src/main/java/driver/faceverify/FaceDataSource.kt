package driver.faceverify

import app.vector.VectorResult

interface FaceDataSource {
    /**
     * Uploads the face photo and sends it with its embedding for comparison; invalid input or a
     * failed upload or request gives VectorResult(4).
     */
    suspend fun submitVector(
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
    fun isSceneSupported(scene: Int): Boolean = true

    suspend fun checkSceneSupported(scene: Int): Boolean = isSceneSupported(scene)

    fun isSceneRequired(scene: Int): Boolean

    /** Whether the scene's flow must pass a face check now. */
    suspend fun needSlc(scene: Int): Boolean = isSceneRequired(scene)

    /** Uploads the photo; the key or URL the comparison takes, or null when it failed. */
    suspend fun uploadToMMS(imagePath: String): String?

    /** Whether a failed face check stops the scene's flow. */
    fun blockFlowWhenSlcFailed(scene: Int): Boolean = isSceneRequired(scene)
}
