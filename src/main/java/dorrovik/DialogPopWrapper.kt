package dorrovik

import app.popup3.PopInfo
import com.dalveren.android.dorrovik.launcher.PopDialogLauncher
import com.dalveren.foody.driver.dorrovik.wrapper.PopWrapper
import popdialog.PopView

class DialogPopWrapper : PopWrapper() {

    override fun createPop(popInfo: PopInfo): PopView {
        validatePopInfo(popInfo)
        return PopDialogLauncher(popInfo)
    }

    /**
     * Unlike the activity pop, a dialog pop also checks that popInfo.activity is present, besides
     * a non-blank popName.
     */
    fun validatePopInfo(popInfo: PopInfo) {
        if (popInfo.activity == null)
            reportError("create dialog pop failed because activity is null.")
        if (popInfo.popName.isBlank())
            reportError("create dialog pop failed because pop info is invalid. popName = ${popInfo.popName}, data = ${popInfo.data}")
    }
}
