/*
 * Builds activity-based pops: createPop checks the PopInfo first, then wraps it in a
 * PopActivityLauncher that it returns as the PopView.
 */
package dorrovik

import app.popup3.PopInfo
import com.dalveren.android.dorrovik.launcher.PopActivityLauncher
import com.dalveren.foody.driver.dorrovik.wrapper.PopWrapper
import popdialog.PopView

class ActivityPopWrapper : PopWrapper() {

    override fun createPop(popInfo: PopInfo): PopView {
        validatePopInfo(popInfo)
        return PopActivityLauncher(popInfo)
    }

    fun validatePopInfo(popInfo: PopInfo) {
        // Blank also covers names made only of whitespace; the report includes both the name and
        // the data.
        if (popInfo.popName.isBlank())
            reportError("create activity pop failed because pop info is invalid. popName = ${popInfo.popName}, data = ${popInfo.data}")
    }
}
