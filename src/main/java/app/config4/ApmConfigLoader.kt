/*
 * Reads and writes the CCMS config through the shared-preferences store "apm_sg", opened with mode
 * 0. If SafelySpManager returns null, either call does nothing.
 */
package app.config4

import android.content.Context
import com.dalveren.foody.common.framework.sp.SafelySpManager

object ApmConfigLoader {

    fun loadConfig(context: Context) {
        SafelySpManager.getSafelySp("apm_sg", 0)?.run {
            CcmsDataClass.loadConfigFromPrefs(this)
        }
    }

    fun loadCcmsConfig(context: Context, ccms: CcmsDataClass, userId: String) {
        SafelySpManager.getSafelySp("apm_sg", 0)?.run {
            ccms.saveConfigToPrefs(this, userId)
        }
    }
}
