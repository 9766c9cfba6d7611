/*
 * Models the states of a face check as one sealed hierarchy, so a `when` over it can be
 * exhaustive. FaceCheckingResult subtypes carry a tips string for in-progress or error stages.
 * SlcResult subtypes carry the outcomes of the check and of the vector comparison, with their
 * payloads. Every subtype overrides toString to give a short label that leaves out most payload
 * fields.
 */
package slc

sealed class FaceCheckingState {
    /**
     * Objects here pass an empty string as tips, while the classes take tips from the caller.
     */
    sealed class FaceCheckingResult(val tips: String) : FaceCheckingState() {
        object FaceCheckingInit : FaceCheckingResult("") {
            override fun toString(): String {
                return "FaceCheckingInit"
            }
        }

        class FaceCheckingErrors(tips: String) : FaceCheckingResult(tips) {
            override fun toString(): String {
                return "FaceCheckingErrors($tips)"
            }
        }

        class FaceCheckingWaitForSlcResult(tips: String) : FaceCheckingResult(tips) {
            override fun toString(): String {
                return "FaceCheckingWaitForSLCResult($tips)"
            }
        }

        class FaceCheckingStartingSlc(tips: String) : FaceCheckingResult(tips) {
            override fun toString(): String {
                return "FaceCheckingStartingSLC($tips)"
            }
        }

        object FaceCheckingWaitForVectorResult : FaceCheckingResult("") {
            override fun toString(): String {
                return "FaceCheckingWaitForVectorResult"
            }
        }
    }

    sealed class SlcResult : FaceCheckingState() {
        /**
         * Equality still compares data through SlcData.equals, but toString leaves the data out of
         * the label.
         */
        data class SlcPassed(val data: SlcData) : SlcResult() {
            override fun toString(): String {
                return "SlcPassed"
            }
        }

        data class SlcFailed(val slcFailedReason: Int) : SlcResult() {
            override fun toString(): String {
                return "SlcFailed($slcFailedReason)"
            }
        }

        /**
         * toString shows only the reason, so the aligned image id and path, either of which may be
         * null, stay out of the label.
         */
        data class SlcFailedExceedLimited(val slcFailedReason: Int, val alignedImageId: String?, val alignedImagePath: String?): SlcResult() {
            override fun toString(): String {
                return "SlcFailedExceedLimited($slcFailedReason)"
            }
        }

        object SlcTimeOut : SlcResult() {
            override fun toString(): String {
                return "SlcTimeOut"
            }
        }

        /**
         * Unlike the data classes above, this class and the next two are plain classes, so two
         * instances with equal fields are not equal to each other.
         */
        class VectorComparePassed(val vectorId: String? = null) : SlcResult() {
            override fun toString(): String {
                return "VectorComparePassed"
            }
        }

        class VectorCompareNotMatch(val vectorRemainingRetryCounts: Int?) : SlcResult() {
            override fun toString(): String {
                return "VectorCompareNotMatch($vectorRemainingRetryCounts)"
            }
        }

        class VectorComparedExceedMaxCounts(val blockUntil: String?) : SlcResult() {
            override fun toString(): String {
                return "VectorComparedExceedMaxCounts($blockUntil)"
            }
        }

        object VectorCompareError : SlcResult() {
            override fun toString(): String {
                return "VectorCompareError"
            }
        }
    }

}
