package com.dalveren.sz.library.calretia.sql

/**
 * One selected or uploaded media file as the media bridge stores it.
 * type: 0 image, 2 video; status: 2 selected, 4 uploading, 5 uploaded, 6 failed, 7 canceled.
 */
data class MediaInfoEntity(
    val id: String,
    val type: Int,
    val width: Int,
    val height: Int,
    val imageFilePath: String? = null,
    val imageUrl: String? = null,
    val videoCover: String? = null,
    val originalPath: String? = null,
    val videoCoverUrl: String? = null,
    val videoUrl: String? = null,
    val size: Long = 0L,
    val status: Int = 0,
    val duration: Int = 0,
    val uploadCostTime: Long = 0L,
    val lastModefyTimestamp: Long = System.currentTimeMillis()
) {
    /** Local path of the video's cover; "" when there is none. */
    val videoCoverFilePath: String
        get() = videoCover.orEmpty()

    /** Local path of the video file itself. */
    val videoFilePath: String
        get() = originalPath.orEmpty()

    val videoDuration: Int
        get() = duration
}
