/*
 * Reads and writes the APM toggles in the "apm_sg" private preferences obtained from
 * SafelySpManager; when that call returns null, loading and saving are both skipped.
 */
package apm.config

import android.content.Context
import com.dalveren.foody.common.framework.sp.SafelySpManager

object ApmSwitchLoader {
    fun loadSwitches(context: Context) {
        val sp = SafelySpManager.getSafelySp("apm_sg", Context.MODE_PRIVATE)
        sp?.let { ApmToggles.load(it) }
    }

    fun saveToggle(context: Context, toggle: ApmToggles) {
        val sp = SafelySpManager.getSafelySp("apm_sg", Context.MODE_PRIVATE)
        sp?.let { toggle.save(it) }
    }
}
