/*
 * Declares which startup tasks the main process hands to the InitExecutor at each phase.
 * Application create runs the largest set. First comes a synchronous batch, with any registered
 * providers and PushDaemonInitTask appended at its end. Next comes an asynchronous batch whose
 * ordering is constrained by dependOn edges declared in invokeBlock, and last the registry
 * services are posted as idle tasks. Attach base context runs the logger and language tasks, main
 * activity creation runs the location service task, and the first-page phase schedules nothing.
 */
package com.dalveren.foody.driver.global.init.providers

import com.dalveren.android.base.initmanager.core.ITaskProvider
import com.dalveren.foody.driver.global.init.tasks.ConfigInitTask
import com.dalveren.foody.driver.global.init.tasks.CoreServerInitTask
import com.dalveren.foody.driver.global.init.tasks.CrashHandlerInitTask
import com.dalveren.foody.driver.global.init.tasks.CrashlyticsInitTask
import com.dalveren.foody.driver.global.init.tasks.HybridInitTask
import com.dalveren.foody.driver.global.init.tasks.LiveChatSdkInitTask
import com.dalveren.foody.driver.global.init.tasks.LoginInitTask
import com.dalveren.foody.driver.global.init.tasks.MMKVTask
import com.dalveren.foody.driver.global.init.tasks.NtpInitTask
import com.dalveren.foody.driver.global.init.tasks.SpearTask
import com.dalveren.foody.driver.global.init.tasks.ThreadPoolMonitorTask
import com.dalveren.foody.driver.global.init.tasks.TrackerInitTask
import com.dalveren.foody.driver.global.init.tasks.WebViewSourceMoveTask
import com.dalveren.foody.driver.global.init.tasks.network.CronetInitTask
import com.dalveren.foody.driver.global.init.tasks.network.HttpDNSTask
import com.dalveren.foody.driver.global.init.tasks.push.OfflinePushInitTask
import com.dalveren.foody.driver.global.init.tasks.push.PushDaemonInitTask
import com.dalveren.foody.driver.global.init.tasks.push.PushInitTask
import com.dalveren.foody.driver.global.init.tasks.rn.RNInitTask
import com.dalveren.foody.driver.im.init.ChatInitTask
import startup.FileCacheInitTask
import startup.NetQualityInitTask
import app.init.tasks.AbTestInitTask
import app.init.tasks.AppsFlyerInitTask
import app.init.tasks.BizActionLogInitTask
import app.init.tasks.DeepLinkInitTask
import app.init.tasks.DownloadInitTask
import app.init.tasks.FloatingViewInitTask
import app.init.tasks.GsonInitTask
import app.init.tasks.LanguageInitTask
import app.init.tasks.LocationServiceInitTask
import app.init.tasks.MapInitTask
import app.init.tasks.PermissionInitTask
import app.init.tasks.DorroVikInitTask
import app.init.tasks.RemoteConfigInitTask
import app.init.tasks.SlcInitTask
import app.init.tasks.UploaderInitTask
import app.logging3.LoggerInitTask
import networkinit.DeferredInitTask
import app.startup.tasks.NetworkInitTask
import app.plugins.ProviderRegistry
import app.plugins.ServiceRegistry
import app.router.RouterInitTask
import app.startup3.SdkInitTask
import app.init.SppInitTask
import app.startup2.InitExecutor
import app.startup2.dependOn
import app.startup2.invokeBlock
import app.startup2.postIdleTasks
import app.startup2.runAsyncTasks
import app.startup2.runSyncTasks
import driver.init.tasks.MainProcessTraceIdInitTask

class MainProcessProvider : ITaskProvider() {

    override fun whenApplicationOnCreate(executor: InitExecutor) {
        // The list mixes singleton objects, written without parentheses such as HttpDNSTask or
        // RNInitTask, with fresh instances. The spread turns the finished list into the vararg
        // array that runSyncTasks takes.
        executor.runSyncTasks(
            *mutableListOf(
                SpearTask(),
                MMKVTask(),
                MainProcessTraceIdInitTask(),
                GsonInitTask(),
                CrashlyticsInitTask,
                PermissionInitTask,
                FileCacheInitTask(),
                NetQualityInitTask(),
                TrackerInitTask(),
                SppInitTask(),
                HttpDNSTask,
                CronetInitTask(),
                RNInitTask,
                OfflinePushInitTask(),
                PushInitTask(),
                CoreServerInitTask(),
                RouterInitTask(),
                ChatInitTask(),
                NetworkInitTask,
                DownloadInitTask,
                HybridInitTask,
                DorroVikInitTask(),
                FloatingViewInitTask(),
                DeepLinkInitTask(),
                UploaderInitTask(),
                CrashHandlerInitTask(),
                SdkInitTask(),
                LiveChatSdkInitTask(),
                BizActionLogInitTask(),
                AppsFlyerInitTask(),
                AbTestInitTask(),
            ).apply {
                // Any registered
                // providers are appended after AbTestInitTask.
                ProviderRegistry.providers.let {
                    // An empty registry adds nothing. A provider that appears twice is added
                    // twice, since a MutableList keeps duplicates.
                    this.addAll(it)
                }
                // The push daemon's process start task: the manager's url, client and intervals (the
                // daemon's own where one process holds the daemon service); it connects in the daemon's.
                add(PushDaemonInitTask)
            }.toTypedArray()
        )
        // This batch is handed over after runSyncTasks returns. The edges below tie some of these
        // tasks to objects from the synchronous batch.
        executor.runAsyncTasks(
            *mutableListOf(
                ConfigInitTask,
                LoginInitTask,
                MapInitTask,
                DeferredInitTask(),
                NtpInitTask,
                WebViewSourceMoveTask,
                ThreadPoolMonitorTask(),
                RemoteConfigInitTask,
                SlcInitTask(),
            ).toTypedArray()
        ).invokeBlock {
            // The edges use the same objects that appear in the lists above, so a task
            // that is listed there as a new instance could not be given an edge here.
            val networkInitTask = NetworkInitTask
            // Config, login and NTP setup all wait on NetworkInitTask. An edge pointing back to a
            // task that already depends on these would form a loop, and InitManagerProxy.init
            // declares GraphLoopException.
            ConfigInitTask dependOn networkInitTask
            LoginInitTask dependOn networkInitTask
            NtpInitTask dependOn networkInitTask
            // RNInitTask is the same object listed in the synchronous batch, so this edge reaches
            // from the async batch into it.
            WebViewSourceMoveTask dependOn RNInitTask
        }
        // Services are posted for idle time after both batches above are handed over. An empty
        // registry posts an empty array.
        executor.postIdleTasks(*ServiceRegistry.services.toTypedArray())
    }

    /**
     * LoggerInitTask is a new instance on each call, while LanguageInitTask is a shared object.
     */
    override fun whenAttachedBaseContext(executor: InitExecutor) {
        executor.runSyncTasks(
            LoggerInitTask(),
            LanguageInitTask
        )
    }

    /**
     * Location service setup runs at main activity creation, not with the application-create
     * tasks.
     */
    override fun whenMainActivityOnCreate(executor: InitExecutor) {
        executor.runSyncTasks(
            LocationServiceInitTask
        )
    }

    /**
     * Left empty, so this phase schedules no main-process tasks.
     */
    override fun whenFirstPageFinishedInflate(executor: InitExecutor) {
    }
}
