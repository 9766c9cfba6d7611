/*
 * Mutable holder for the maximum file size, kept as nullable text.
 */
package app.facerecognition

data class FaceRecognitionConfigBean(var maxFileSize: String? = null) {
    override fun toString(): String {
        return "FaceRecognitionConfigBean(maxFileSize=$maxFileSize)"
    }
}
