/*
 * Points both global JSON holders at the same default Gson from Gsons, so both share one
 * configuration.
 */
package app.init.tasks

import com.dalveren.android.base.common.gson.Gsons
import app.json4.GsonHolder
import app.startup.graph.BaseTask
import app.json.holder.JsonHolder

internal class GsonInitTask : BaseTask("GsonInitTask") {

    override fun run() {
        Gsons.instance.let { Gsons ->
            GsonHolder.gson = Gsons.default
            JsonHolder.gson = Gsons.default
        }
    }

}
