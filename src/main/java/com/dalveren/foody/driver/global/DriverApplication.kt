/*
 * Application class that branches startup by process. Phoenix and filedownloader processes return
 * almost immediately, and the safemode process stops right after MMKV setup. Other processes pass
 * a safe-mode check before APM, the reflective init helper and the lifecycle callbacks are
 * installed. attachBaseContextCalled creates initHelperInstance and onCreate later calls it by
 * reflection, so that order matters. The rest of the class guards locale refresh on configuration
 * changes behind MMKV readiness, forwards memory signals to the image service, releases the push
 * and router services on terminate, and filters exceptions from unbindService.
 */
package com.dalveren.foody.driver.global

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import apm.ApmInitializer
import base.BaseApplication
import reporting.ErrorReporter
import app.logging2.LogManager
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import appstate.ProcessUtil2
import com.pellavio.android.image.service.IImageService
import com.jakewharton.processphoenix.ProcessPhoenix
import com.dalveren.android.router.service.IRouterService
import com.dalveren.android.safemode.SafeModeService
import com.dalveren.foody.driver.apm.pagemonitor.PageLoadingTask
import com.dalveren.foody.driver.apm.startup.ShopeeFoodAppStartTrace
import com.dalveren.foody.driver.global.init.InitManagerProxy
import com.dalveren.foody.driver.luban.LubanApmsManager
import com.dalveren.foody.driver.setting.LanguageManager
import com.dalveren.foody.driver.setting.SafeModeActivity
import com.dalveren.foody.push.service.IPushMessageService
import com.dalveren.luban.LuBanAsm
import com.tencent.mmkv.MMKV
import java.util.NoSuchElementException
import safemode.PushShutdownHandler

class DriverApplication : BaseApplication() {

    // 通过反射调用的初始化对象
    private lateinit var initHelperInstance: Any

    companion object {
        private const val TAG = "DriverApplication"
    }

    override fun attachBaseContextCalled(base: Context?) {
        // Set before any early return, so every process, phoenix included, has the context holder
        // filled.
        AppContextHolder.setContext(this)
        if (ProcessPhoenix.isPhoenixProcess(this)) {
            return
        }
        if (isFiledownloaderProcess(this)) {
            return
        }
        ShopeeFoodAppStartTrace.markStart()
        if (base != null) {
            // Runs before the safemode exit, so every process past the phoenix and filedownloader
            // checks has MMKV. tryToRefreshLocale depends on this through isMmkvInitialized.
            MMKV.initialize(base)
        }

        /* 如果是安全模式进程退出*/
        if ("safemode" == ProcessUtil2.getProcessSuffix(this)) {
            return
        }
        super.attachBaseContextCalled(base)

        // 初始化 Safe mode service
        val safeModeService = SpearServiceLoader.getService(SafeModeService::class.java)
        // The listener starts SafeModeActivity from the application context, which requires
        // FLAG_ACTIVITY_NEW_TASK.
        safeModeService?.apply {
            init(this@DriverApplication)
            processCleaner = PushShutdownHandler
            safeModeListener = object : SafeModeService.SafeModeListener {
                override fun onSafeModeEntered() {
                    val intent = Intent(this@DriverApplication, SafeModeActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    this@DriverApplication.startActivity(intent)
                }
            }
        }
        // When safe mode is detected, APM, the init helper and the lifecycle callbacks are all
        // skipped for this process.
        if (safeModeService?.checkSafeMode() == true) {
            LogManager.logDebug(TAG) {"[attachBaseContextCalled] normal process do exit"}
            return
        }

        // 配置APM
        if ("main" == ProcessUtil2.getProcessSuffix(this)) {
            LubanApmsManager.attachBaseContext(base, this)
        }

        // 初始化 InitManagerProxy
        base?.let {
            invokeInitHelper(it)
        }

        // 注册App的生命周期监听器
        registerActivityLifecycleCallbacks(AppLifecycleCallback())
        registerActivityLifecycleCallbacks(PageLoadingTask())
    }

    override fun attachBaseContext(base: Context?) {
        // Start and end markers bracket the framework's attach step.
        LuBanAsm.onAppAttachStart(base, this)
        super.attachBaseContext(base)
        LuBanAsm.onAppAttachEnd(base, this)
    }

    /**
     * 反射调用 init(Context)
     */
    fun invokeInitHelper(base: Context) {
        // newInstance needs a public no-argument constructor. getDeclaredMethod only finds
        // init(Context) if it is declared on InitManagerProxy itself, and an exception thrown
        // inside init arrives wrapped in InvocationTargetException.
        initHelperInstance = InitManagerProxy::class.java.newInstance()
        val method = initHelperInstance.javaClass.getDeclaredMethod("init", Context::class.java)
        method.invoke(initHelperInstance, base)
    }

    private fun tryToRefreshLocale() {
        // The :phoenix process skips the locale refresh
        if (isPhoenixSuffixProcess(this)) {
            return
        }
        // onConfigurationChanged can fire before MMKV exists, for example in processes that
        // returned before initializing it. That case is logged and reported, and the locale is
        // left unchanged.
        if (!isMmkvInitialized()) {
            val error =
                "onConfigurationChanged invoked before MMKV.initial(). " +
                    "processName=${ProcessUtil2.getProcessName(this)}"
            LogManager.logInfo(TAG) {
                error
            }
            ErrorReporter.report(
                Exception(error)
            )
            return
        }
        LanguageManager.refreshLocale(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        tryToRefreshLocale()
    }

    /**
     * Every exit path calls onAppCreateEnd, so each onAppCreateStart is paired with an end.
     */
    override fun onCreate() {
        LuBanAsm.onAppCreateStart(this)
        super.onCreate()
        // skip the code below for the phoenix process
        if (ProcessPhoenix.isPhoenixProcess(this)) {
            LuBanAsm.onAppCreateEnd(this)
            return
        }

        if (isFiledownloaderProcess(this)) {
            LuBanAsm.onAppCreateEnd(this)
            return
        }
        // Non-main processes initialize APM here. The main process uses LubanApmsManager below
        // instead.
        if (!ProcessUtil2.isMainProcess(this)) {
            ApmInitializer.initialize(AppContextHolder.getContext())
        }

        ErrorReporter.addReporter(
            AppCustomExceptionReporter()
        )
        // Runs in the safemode process too, before its early return, and relies on MMKV having
        // been initialized during attach.
        LanguageManager.refreshLocale(this)
        if ("safemode" == ProcessUtil2.getProcessSuffix(this)) {
            LuBanAsm.onAppCreateEnd(this)
            return
        }
        //检测安全模式
        val safeModeService = SpearServiceLoader.getService(SafeModeService::class.java)
        if (safeModeService?.checkSafeMode() == true) {
            LogManager.logDebug(TAG) { "[onCreate] normal process do exit" }
            SpearServiceLoader.getService(SafeModeService::class.java)?.safeExit()
            LuBanAsm.onAppCreateEnd(this)
            return
        }
        if ("main" == ProcessUtil2.getProcessSuffix(this)) {
            LubanApmsManager.onApplicationCreate(this)
        }
        // Invokes the no-argument whenApplicationOnCreate on the instance created in
        // attachBaseContextCalled.
        val method = initHelperInstance.javaClass.getDeclaredMethod("whenApplicationOnCreate")
        method.invoke(initHelperInstance)
        LuBanAsm.onAppCreateEnd(this)
    }

    override fun onTerminate() {
        super.onTerminate()

        // Mirrors the process exits of onCreate, so cleanup only runs where setup ran.
        if (ProcessPhoenix.isPhoenixProcess(this) ||
            "safemode" == ProcessUtil2.getProcessSuffix(this)
        ) {
            return
        }
        val safeModeService = SpearServiceLoader.getService(SafeModeService::class.java)
        if (safeModeService?.checkSafeMode() == true) {
            return
        }
        if (ProcessUtil2.isMainProcess(this)) {
            // 退出程序，解绑Push服务
            SpearServiceLoader.getService(IPushMessageService::class.java)?.unBindService()
        }

        // 在程序销毁时关闭路由服务
        SpearServiceLoader.getService(IRouterService::class.java)?.destory()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        try {
            // Only NullPointerException is caught and logged. Any other exception propagates.
            SpearServiceLoader.getService(IImageService::class.java)?.onLowMemory()
        } catch (e: NullPointerException) {
            LogManager.logInfo(TAG) { "onLowMemory " + e.message }
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        try {
            SpearServiceLoader.getService(
                IImageService::class.java
            )?.onTrimMemory(level)
        } catch (e: NullPointerException) {
            LogManager.logInfo(TAG) { "onTrimMemory " + e.message }
        }
    }

    override fun unbindService(conn: ServiceConnection) {
        try {
            super.unbindService(conn)
        } catch (e: IllegalArgumentException) {
            // A message naming com.dalveren.foody is rethrown. Any other IllegalArgumentException,
            // including one with a null message, is logged and dropped.
            val isTargetException = e.message?.contains("com.dalveren.foody") == true
            LogManager.logVerbose(TAG) {
                "isTargetException = $isTargetException, catch ex: ${e.message}"
            }
            if (isTargetException) {
                throw e
            }
        } catch (e: NoSuchElementException) {
            LogManager.logVerbose(TAG) {
                "catch NoSuchElementException: ${e.message}"
            }
        }
    }

    private fun isMmkvInitialized(): Boolean {
        // MMKV counts as initialized only when getRootDir() returns a non-null, non-blank string.
        val root = MMKV.getRootDir()
        // isBlank also rejects the empty string and whitespace-only paths.
        return root != null && !root.isBlank()
    }

    private fun isFiledownloaderProcess(context: Context): Boolean {
        // A null process name yields false, because null == true is false.
        return ProcessUtil2.getProcessName(context)?.endsWith(":filedownloader") == true
    }

    private fun isPhoenixSuffixProcess(context: Context): Boolean {
        return ProcessUtil2.getProcessName(context)?.endsWith(":phoenix") == true
    }
}
