package util

import app.sdk.util.ResourceUtil
import com.dalveren.foody.driver.id.R
import com.dalveren.livenesscheckaurora.LivenessCheckListener.State

/**
 * The processor's check states (LivenessCheckListener.State): their names for the log, the title and
 * hint the check screen shows, and the states that ask the user to do something (their title is
 * highlighted).
 */
object CheckStateUtil {

    private val names = arrayOf(
        "lookingForFace", "noFace", "faceTooFar", "faceTooNear", "lookingForFaceBlur", "lookingForFaceBlock",
        "lookingForFaceBright", "lookingForFaceDark", "motionDetected", "rotationDetected", "checkingAurora",
        "waitAuroraResult", "restartAurora", "multipleFaces"
    )

    private val titles = intArrayOf(
        R.string.liveness_state_looking, R.string.liveness_state_no_face, R.string.liveness_state_too_far,
        R.string.liveness_state_too_near, R.string.liveness_state_blur, R.string.liveness_state_block,
        R.string.liveness_state_bright, R.string.liveness_state_dark, R.string.liveness_state_motion,
        R.string.liveness_state_rotation, R.string.liveness_state_checking, R.string.liveness_state_waiting,
        R.string.liveness_state_restart, R.string.liveness_state_multiple_faces
    )

    @JvmStatic
    fun getSupportedStates(): Set<Int> = setOf(
        State.noFace, State.faceTooFar, State.faceTooNear, State.lookingForFaceBlur, State.lookingForFaceBlock,
        State.lookingForFaceBright, State.lookingForFaceDark, State.motionDetected, State.rotationDetected,
        State.multipleFaces
    )

    @JvmStatic
    fun getStateName(state: Int): String = names.getOrNull(state) ?: "unknown($state)"

    @JvmStatic
    fun getStateTitle(state: Int): String = ResourceUtil.getString(titles.getOrNull(state) ?: R.string.liveness_state_looking)

    /** The hint under the title (a string resource): keep still while the check runs, else follow the title. */
    @JvmStatic
    fun getStateWeight(state: Int): Int = when (state) {
        State.checkingAurora, State.waitAuroraResult -> R.string.liveness_hint_keep_still
        else -> R.string.liveness_hint_follow
    }
}
