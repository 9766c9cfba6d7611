/*
 * Defines the integer result codes as constants checked by an IntDef annotation, so lint can flag
 * an Int parameter or type marked @Result that is not one of them. The annotation only exists in
 * source, and toString turns each code into its constant name as text, returning "unknown" both
 * for -1 and for any value outside -1 to 20.
 */
package com.dalveren.safe

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 *face聚合对外结果
 */
@IntDef(
    Result.unknownError,
    Result.success,
    Result.captureImageFailed,
    Result.deviceNotSupported,
    Result.modelInitFailed,
    Result.modelDownloadFailed,
    Result.image1Missing,
    Result.imageSignatureFailed,
    Result.faceLandmarkMissing,
    Result.faceLandmarkCountNot5,
    Result.faceLandmarkInvalidPoint,
    Result.faceAlignmentFailed,
    Result.faceEmbeddingFailed,
    Result.spoof,
    Result.tooBrightFail,
    Result.timeExpired,
    Result.timeExpiredBlock,
    Result.timeExpiredBlur,
    Result.timeExpiredBright,
    Result.timeExpiredDark,
    Result.allRetriesFailed,
    Result.fraud,
)
/**
 * SOURCE retention drops the annotation from compiled classes, so it only guides lint checks and
 * cannot be read at run time.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.CLASS)
annotation class Result {
    /**
     * The constants sit in the companion object so the IntDef list above can refer to them as
     * compile-time constants through Result.name.
     */
    companion object {
        /**
         * Codes run from -1 to 20 with no gaps, and the IntDef lists them in another order, which
         * does not matter; a new code has to be added here, to the IntDef and to toString.
         */
        const val unknownError = -1
        const val success = 0
        const val spoof = 1
        const val tooBrightFail = 2
        const val timeExpired = 3
        const val timeExpiredBlur = 4
        const val timeExpiredBlock = 5
        const val timeExpiredBright = 6
        const val timeExpiredDark = 7
        const val allRetriesFailed = 8
        const val fraud = 9
        const val captureImageFailed = 10
        const val modelInitFailed = 11
        const val deviceNotSupported = 12
        const val modelDownloadFailed = 13
        const val imageSignatureFailed = 14
        const val faceLandmarkCountNot5 = 15
        const val faceLandmarkInvalidPoint = 16
        const val faceAlignmentFailed = 17
        const val faceEmbeddingFailed = 18
        const val image1Missing = 19
        const val faceLandmarkMissing = 20
        /**
         * For example, toString(15) gives "faceLandmarkCountNot5", while toString(21) falls to
         * else and gives "unknown", the same text as unknownError.
         */
        fun toString(result: Int):String{
            return when(result){
                unknownError -> "unknown"
                success -> "success"
                spoof -> "spoof"
                tooBrightFail -> "tooBrightFail"
                timeExpired -> "timeExpired"
                timeExpiredBlur -> "timeExpiredBlur"
                timeExpiredBlock -> "timeExpiredBlock"
                timeExpiredBright -> "timeExpiredBright"
                timeExpiredDark -> "timeExpiredDark"
                allRetriesFailed -> "allRetriesFailed"
                fraud -> "fraud"
                captureImageFailed -> "captureImageFailed"
                modelInitFailed -> "modelInitFailed"
                deviceNotSupported -> "deviceNotSupported"
                modelDownloadFailed -> "modelDownloadFailed"
                imageSignatureFailed -> "imageSignatureFailed"
                faceLandmarkCountNot5 -> "faceLandmarkCountNot5"
                faceLandmarkInvalidPoint -> "faceLandmarkInvalidPoint"
                faceAlignmentFailed -> "faceAlignmentFailed"
                faceEmbeddingFailed -> "faceEmbeddingFailed"
                image1Missing -> "image1Missing"
                faceLandmarkMissing -> "faceLandmarkMissing"
                else -> "unknown"
            }
        }
    }
}
