/*
 * Holds integer state codes as constants on a source-retained annotation, which can mark Int
 * parameters and types carrying these codes at no runtime cost.
 */
package com.dalveren.safe

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
annotation class State {
    companion object {
        const val lookingForFace = 0

        const val lookingForFaceBlur = 4
        const val lookingForFaceBright = 6
        const val lookingForFaceDark = 7
        const val lookingForFaceBlock = 5
        const val faceTooFar = 2
        const val faceTooNear = 3
        const val checkingSlc = 10

        const val noFace = 1
        const val motionDetected = 8
        const val rotationDetected = 9

        const val waitSlcResult = 11

        /**
         * The only negative code; the others cover 0 through 13, each used once.
         */
        const val unknownState = -1
        const val restartSlc = 12
        const val multipleFaces = 13
    }
}
