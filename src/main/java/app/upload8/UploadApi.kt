/*
 * Suspending upload calls that each yield a Result<String>, plus a non-suspending image URL
 * lookup.
 */
package app.upload8

interface UploadApi {

    suspend fun uploadFile(file: String): Result<String>

    suspend fun uploadThumbnail(thumbnailFile: String, rawPictureUploadedFileId: String): Result<String>

    fun getPictureUrl(imageId: String): String

}
