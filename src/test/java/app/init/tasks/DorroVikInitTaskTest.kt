package app.init.tasks

import android.app.Application
import app.startup.InitManager
import app.startup2.InitExecutor
import app.startup2.runSyncTasks
import appstate.AppContextHolder
import com.dalveren.android.base.initmanager.core.ITaskProvider
import com.dalveren.android.dorrovik.config.DorveRex
import com.dalveren.android.dorrovik.config.PopPriority
import com.dalveren.foody.driver.dorrovik.helper.DorveRexManager
import com.tencent.mmkv.MMKV
import dorverex.AppDorveRexProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import start.AppRunner

/**
 * DorroVikInitTask, run by the start's onCreate stage, loads the default pops into the pop config
 * and hands the pop manager the app's provider: a remote config for a known pop changes its
 * frequency limits but keeps the app's priority; an unknown pop comes in at LOW priority.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class DorroVikInitTaskTest {

    @Test
    fun remoteConfigKeepsTheAppsPriority() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.setContext(app)
        MMKV.initialize(app)
        val provider = object : ITaskProvider() {
            override fun whenAttachedBaseContext(executor: InitExecutor) {}
            override fun whenApplicationOnCreate(executor: InitExecutor) {
                executor.runSyncTasks(DorroVikInitTask())
            }
            override fun whenMainActivityOnCreate(executor: InitExecutor) {}
            override fun whenFirstPageFinishedInflate(executor: InitExecutor) {}
        }
        InitManager.withContext(app)
            .registerTaskProvider("main", provider)
            .withMainExecutor { it.run() }
            .withInitExecutor { it.run() }
        InitManager.onAttachBaseContext()
        InitManager.onApplicationCreate()

        assertEquals(PopPriority.HIGH, AppDorveRexProvider().configs["GPSActivate"]?.priority)

        DorveRexManager.updateConfig(listOf(
            DorveRex(popName = "GPSActivate", priority = PopPriority.LOW, isFrequencyLimit = true, countOfDay = 2L),
            DorveRex(popName = "NewRemotePop", priority = PopPriority.HIGH, isFrequencyLimit = false),
        ))

        val configs = AppDorveRexProvider().configs
        assertEquals(PopPriority.HIGH, configs["GPSActivate"]?.priority)
        assertEquals(2L, configs["GPSActivate"]?.countOfDay)
        assertEquals(PopPriority.LOW, configs["NewRemotePop"]?.priority)
    }
}
