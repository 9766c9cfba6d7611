/*
 * Startup task that calls purge on the MMKV-backed business action log DAO when run.
 */
package app.init.tasks

import com.dalveren.foody.driver.tracker.actionlog.BizActionMMKVDao
import app.startup.graph.BaseTask

internal class BizActionLogInitTask : BaseTask() {

    override fun run() {
        BizActionMMKVDao.instance.purge()
    }

}
