/*
 * Registers startup tasks with the init manager at fixed app lifecycle points, and each hook runs
 * its tasks synchronously through the given executor. Logging and language setup are attached at
 * attachBaseContext, earlier than the crash reporting, trace id, file cache, network quality,
 * network and push tasks run at Application.onCreate.
 */
package init

import app.init.tasks.LanguageInitTask
import app.logging3.LoggerInitTask
import app.startup.tasks.NetworkInitTask
import app.startup2.InitExecutor
import app.startup2.runSyncTasks
import com.dalveren.android.base.initmanager.core.ITaskProvider
import com.dalveren.foody.driver.global.init.tasks.CrashlyticsInitTask
import com.dalveren.foody.driver.global.init.tasks.push.PushDaemonInitTask
import driver.init.tasks.SubProcessTraceIdInitTask
import startup.FileCacheInitTask
import startup.NetQualityInitTask

class AppInitTaskProvider : ITaskProvider() {
    /**
     * This hook and whenMainActivityOnCreate are empty, so no tasks are attached to those points.
     */
    override fun whenFirstPageFinishedInflate(executor: InitExecutor) {

    }

    override fun whenMainActivityOnCreate(executor: InitExecutor) {

    }

    override fun whenAttachedBaseContext(executor: InitExecutor) {
        executor.runSyncTasks(LoggerInitTask(), LanguageInitTask)
    }

    override fun whenApplicationOnCreate(executor: InitExecutor) {
        executor.runSyncTasks(
            CrashlyticsInitTask,
            SubProcessTraceIdInitTask(),
            FileCacheInitTask(),
            NetQualityInitTask(),
            NetworkInitTask,
            PushDaemonInitTask,
        )
    }
}
