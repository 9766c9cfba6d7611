/*
 * Sets up the shared InitManager for the app and forwards two startup phases to it. init must run
 * first. It registers the "main" and "daemon" task providers, a 100 ms poll interval, a 1000 ms
 * timeout, and main and IO executors. It then marks activity lifecycle tracking ready and starts
 * the attach-base-context phase. whenApplicationOnCreate starts the application-create phase.
 */
package com.dalveren.foody.driver.global.init

import android.content.Context
import androidx.annotation.Keep
import com.dalveren.android.base.initmanager.core.GraphLoopException
import com.dalveren.foody.driver.global.init.providers.MainProcessProvider
import app.ui.Flags
import init.AppInitTaskProvider
import lifecycle.ActivityLifecycleImpl
import app.startup.InitManager
import app.threading.HandlerDispatchers
import kotlinx.coroutines.asExecutor

@Keep
class InitManagerProxy {
    @Throws(GraphLoopException::class)
    fun init(context: Context) {
        InitManager.withContext(context)
            .registerTaskProvider("main", MainProcessProvider())
            .registerTaskProvider("daemon", AppInitTaskProvider())
            .enableInit(Flags.disabled)
            .withPollIntervalMillis(100)
            .withTimeoutMillis(1000)
            .withMainExecutor(HandlerDispatchers.MAIN.asExecutor())
            .withInitExecutor(HandlerDispatchers.IO.asExecutor())
        ActivityLifecycleImpl.instance.onReady()
        InitManager.onAttachBaseContext()
    }

    fun whenApplicationOnCreate() {
        InitManager.onApplicationCreate()
    }
}
