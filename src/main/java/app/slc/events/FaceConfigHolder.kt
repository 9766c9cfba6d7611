package app.slc.events

import com.dalveren.apm.base.thread.WaitCondition

/**
 * Shared holder for the face configuration and SLC retry state.
 */
object FaceConfigHolder {
    val instance get() = this
    val retryCounts: MutableMap<Int, Int> = HashMap<Int, Int>()
    lateinit var maxSlcRetryCounts: Map<Int, Int>
    /**
     * These are lateinit, so reading either before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var faceConfig: FaceConfig
    val resumeCondition: WaitCondition = WaitCondition().apply {
        hasResume = true
    }

}
