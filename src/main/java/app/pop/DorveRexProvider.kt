package app.pop

import app.error.ErrorHandler
import com.dalveren.android.dorrovik.config.DorveRex

interface DorveRexProvider {

    val handlers: List<PopHandler>

    val configs: Map<String, DorveRex>
    fun getConfig(popName: String): DorveRex {
        // An empty name is reported but lookup still goes on.
        if (popName.isEmpty()) {
            ErrorHandler.handleThrowable(
                IllegalArgumentException("pop name can not empty!!")
            )
        }

        // Unknown names get a new DorveRex for that name, so the result is never null.
        val dorveRex = this.configs[popName] ?: DorveRex(popName)
        // A config stored under a different name is reported yet still returned.
        if (dorveRex.popName != popName) {
            ErrorHandler.handleThrowable(
                IllegalArgumentException("pop name not equal!!")
            )
        }
        return dorveRex
    }
}
