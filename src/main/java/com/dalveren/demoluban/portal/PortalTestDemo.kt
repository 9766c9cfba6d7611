/*
 * Lets broadcasts with the action "com.dalveren.luban.portal" trigger failures and diagnostics
 * inside the app for exercising monitoring: Java OOM, native crash, ANR, an RN error log, blocks,
 * non-fatal reports, OOM and leak makers, finishing all activities, sampling dumps and the debug
 * window. registerReceivers installs a TestCommandReceiver, registered with a permission built
 * from the package name. When defaultFlag is set, it also starts tracking and installs an ANR
 * receiver. TestCommandReceiver switches on the integer "type" extra and calls back into its
 * owning PortalTestDemo for native crashes, block tests, OOM subtypes and saving the float-window
 * preference. Shared state is AppContextHolder's context and flags, plus ApmSwitches.toggle04.
 */
package com.dalveren.demoluban.portal

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.util.ArrayMap
import apm.config.ApmSwitches
import appstate.AppContextHolder
import benefit.BenefitConfig
import memory.MemoryTestHelper
import com.dalveren.demoluban.portal.block.BlockTestActivity
import com.dalveren.demoluban.portal.oom.leakmaker.ActivityLeakMaker
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.debugwindow.DebugView
import com.dalveren.luban.common.rn_bridge.AddonMgr
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.common.utils.app.AppUtils
import com.dalveren.luban.faststack.FastProfile
import java.io.File
import com.dalveren.android.foody.kit.common.LazyFactory.createLazy
import oommaker.Address
import oommaker.EndpointFetcher
import oommaker.FastHugeHeapConfig
import oommaker.FeedbackConfig
import oommaker.PageMonitorConfig
import app.albedor.PageTrackingInitializer
import app.debug.payload.CrashReportSamples
import reflect.ReflectUtils
import app.spear.SpearServiceRegistry

class PortalTestDemo {
    /**
     * Built lazily on first use. The receiver holds this PortalTestDemo so its commands can reach
     * private members such as triggerNativeCrash and saveFloatWindowToggle.
     */
    private val testReceiver by createLazy { TestCommandReceiver(this) }

    fun registerReceivers() {
        // The command receiver needs either flag, while tracking and the ANR receiver below need
        // defaultFlag alone. With neither flag set, nothing is registered.
        if (AppContextHolder.defaultFlag || AppContextHolder.bypassFlag) {
            val filter = IntentFilter()
            filter.addAction("com.dalveren.luban.portal")
            // Only holders of the app's signature permission (the app itself) may send commands.
            AppContextHolder.appContext?.let {
                // A null scheduler delivers onReceive on the main thread. When appContext is null,
                // registration is skipped but the log line below still runs.
                it.registerReceiver(testReceiver, filter, "${it.packageName}.Broadcast.permission", null)
            }
            LLog.i("PortalTestDemo", "register receiver: $testReceiver, action is com.dalveren.luban.portal")
        }
        if (AppContextHolder.defaultFlag) {
            BenefitConfig.get().startTracking(AppContextHolder.appContext, "PNCT")
            registerAnrReceiver()
        }
    }

    /**
     * Listens for the action that command 3 broadcasts, with no permission. Each call registers a
     * new AnrTestReceiver instance.
     */
    fun registerAnrReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("test.Anr.broadcast.receiver")
        AppContextHolder.appContext
            ?.registerReceiver(AnrTestReceiver(), intentFilter)
    }

    /**
     * The passed intent is not read. FLAG_ACTIVITY_NEW_TASK is needed because startActivity is
     * called on the application context rather than on an Activity.
     */
    fun launchBlockTest(intent: Intent?) {
        val launchIntent = Intent().apply {
            setClass(AppContextHolder.appContext!!, BlockTestActivity::class.java)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        AppContextHolder.appContext?.startActivity(launchIntent)
    }

    class AnrTestReceiver : BroadcastReceiver() {

        /**
         * Blocks the delivering thread for 15 seconds (15 * 1000 ms). That thread is the main
         * thread, because the receiver is registered without a scheduler.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            LLog.d("PortalTestDemo", "AnrTestBroadcastReceiver onReceive and sleep 15s")
            Thread.sleep(15 * 1000L)
        }
    }

    /**
     * A nested, not inner, class, so the owning demo must be passed in explicitly for the commands
     * that call back into it.
     */
    class TestCommandReceiver(val demo: PortalTestDemo) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // command is null for a null intent and 0 when the "type" extra is missing. Neither
            // value matches a branch, so such broadcasts do nothing. Branches are tested in
            // written order, so 10 placed between 5 and 6 has no effect on matching.
            val command = intent?.getIntExtra("type", 0)
            if (command == 1) {
                // Thrown out of onReceive, so it is uncaught on the main thread and ends the
                // process as a Java OOM.
                throw OutOfMemoryError("发现一个java oom crash")
            } else if (command == 2) {
                LLog.d("PortalTestDemo", "发现一个native crash")
                demo.triggerNativeCrash()
            } else if (command == 3) {
                LLog.d("PortalTestDemo", "发现一个anr")
                val broadcastIntent = Intent("test.Anr.broadcast.receiver")
                broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Reaches AnrTestReceiver only if registerAnrReceiver ran, which requires
                // defaultFlag.
                AppContextHolder.appContext?.sendOrderedBroadcast(broadcastIntent, null)
            } else if (command == 4) {
                LLog.d("PortalTestDemo", "发现一个rn crash")
                // Passes a prepared sample error JSON to AddonMgr.log under the tag "RNUE".
                AddonMgr.log("RNUE", CrashReportSamples.renderErrorJson)
            } else if (command == 5) {
                LLog.d("PortalTestDemo", "测试input block")
                demo.launchBlockTest(intent)
            } else if (command == 10) {
                LLog.d("PortalTestDemo", "发现一个block")
                MemoryTestHelper.triggerBlock()
            } else if (command == 6) {
                LLog.d("PortalTestDemo", "这是一个Non Fatal Error")
                // Thrown and caught at once so the reported exception carries a real stack trace.
                try {
                    throw RuntimeException("test Non Fatal Error")
                } catch (e: Exception) {
                    // The module is looked up in steps. First SpearServiceLoader is tried, with
                    // any Throwable turned into null. Only if that gives null is the registry
                    // factory for NonFatalModuleApi used. Under defaultFlag, a missing factory or
                    // a result of another type throws a RuntimeException out of onReceive.
                    // Otherwise factory failures also become null and the report is skipped.
                    val nonFatalModule: NonFatalModuleApi? = (try {
                        SpearServiceLoader.getService(NonFatalModuleApi::class.java)
                    } catch (t: Throwable) {
                        null
                    })
                        ?: run {
                            if (AppContextHolder.defaultFlag) {
                                SpearServiceRegistry.factories[NonFatalModuleApi::class.java]?.invoke() as? NonFatalModuleApi
                                    ?: throw RuntimeException("get ${NonFatalModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
                            } else {
                                try {
                                    SpearServiceRegistry.factories[NonFatalModuleApi::class.java]?.invoke() as? NonFatalModuleApi
                                } catch (t: Throwable) {
                                    null
                                }
                            }
                        }
                    nonFatalModule?.report(e)
                }
            } else if (command == 9) {
                LLog.d("PortalTestDemo", "这是一个Non Fatal Critical Error")
                try {
                    throw RuntimeException("test Non Fatal Critical Error")
                } catch (e: Exception) {
                    // Same lookup as command 6.
                    val nonFatalModule: NonFatalModuleApi? = (try {
                        SpearServiceLoader.getService(NonFatalModuleApi::class.java)
                    } catch (t: Throwable) {
                        null
                    })
                        ?: run {
                            if (AppContextHolder.defaultFlag) {
                                SpearServiceRegistry.factories[NonFatalModuleApi::class.java]?.invoke() as? NonFatalModuleApi
                                    ?: throw RuntimeException("get ${NonFatalModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
                            } else {
                                try {
                                    SpearServiceRegistry.factories[NonFatalModuleApi::class.java]?.invoke() as? NonFatalModuleApi
                                } catch (t: Throwable) {
                                    null
                                }
                            }
                        }
                    // Unlike command 6, the report adds the CRITICAL type, two fixed key/value
                    // pairs and a fixed issue id.
                    nonFatalModule?.report(
                        e, NonFatalModuleApi.NonFatalType.CRITICAL,
                        mapOf(
                            Pair("testKey1", "testValue2"),
                            Pair("testKey2", "testValue2")
                        ),
                        "testCriticalNonFatalIssueId"
                    )
                }
            } else if (command == 7) {
                LLog.d("PortalTestDemo", "这是一个OOM ")
                // The OOM variant comes from the separate "subType" extra, read in triggerOomTest.
                demo.triggerOomTest(intent)
            } else if (command == 8) {
                try {
                    // Uses reflection on the framework ActivityThread. The static
                    // currentActivityThread() returns the instance, whose mActivities map holds
                    // one record per live activity. Each record's activity field is then finished.
                    val clazz = (Class.forName("android.app.ActivityThread"))
                    val obj = ReflectUtils.callStatic(clazz, "currentActivityThread", null)
                    if (obj != null) {
                        val activities = ReflectUtils.getField(
                            obj, "mActivities",
                            ArrayMap<Any, Any>()
                        )
                        if (activities != null) {
                            for (activity in activities.values) {
                                val activityInstance = ReflectUtils.getField(
                                    activity, "activity", Activity()
                                )
                                LLog.d("PortalTestDemo", "finish activity:" + PageTrackingInitializer.getPageProvider().getPageIdFor(activityInstance))
                                activityInstance.finish()
                            }
                        }
                    }
                } catch (ignore: Throwable) {
                    LLog.d("PortalTestDemo", "finish activity failed")
                }
            } else if (command == 11) {
                // Runs the dump on a new thread so the file writing stays off the main thread.
                Thread(Runnable { dumpFastSampling(context, intent) }).start()
            } else if (command == 12) {
                LLog.d("PortalTestDemo", "打开LuBan悬浮窗")
                // 先把 toggle04 设置成true, 再手动弹出悬浮窗
                ApmSwitches.toggle04 = true
                try {
                    if (ApmSwitches.toggle04) {
                        DebugView.api?.showDebugWindow(null, true)
                    }
                } catch (ignore: Throwable) {
                    ignore.printStackTrace()
                }
                demo.saveFloatWindowToggle(true)
            } else if (command == 13) {
                LLog.d("PortalTestDemo", "关闭LuBan悬浮窗")
                try {
                    // Hiding is attempted only while the switch is still on. Afterwards the switch
                    // is cleared and false is persisted either way.
                    if (ApmSwitches.toggle04) {
                        DebugView.api?.hideDebugWindow()
                    }
                } catch (ignore: Throwable) {
                    ignore.printStackTrace()
                }
                ApmSwitches.toggle04 = false
                demo.saveFloatWindowToggle(false)
            }
        }

        companion object {
            @JvmStatic
            private fun dumpFastSampling(context: Context?, intent: Intent?) {
                if (context == null) return
                try {
                    LLog.d("FastStack", "dump_fast_sampling...")
                    val file =
                        File(context.externalCacheDir, "sampling/luban_fast_sampling_${android.os.Process.myPid()}")
                    val dumpJson = File(file.path + ".json")
                    // Comparing with true turns a null intent or a missing extra into false, so
                    // only an explicit true enables each optional output.
                    val dumpTrace = intent?.getBooleanExtra("trace", false) == true
                    val dumpText = intent?.getBooleanExtra("text", false) == true
                    val dumpTraceFile: File? = if (dumpTrace) File(file.path + ".trace") else null
                    val dumpTextFile: File? = if (dumpText) File(file.path + ".txt") else null
                    val result =
                        FastProfile.dump(dumpJson, dumpTextFile, dumpTraceFile, "other", "NoEventId", AppUtils.getBuildUuid())
                    // The same result value is logged for all three outputs. The path shows null
                    // for an output that was not requested.
                    LLog.d("FastStack", "dump_json:$result p:${dumpJson.path}")
                    LLog.d("FastStack", "dump_text:$result p:${dumpTextFile?.path}")
                    LLog.d("FastStack", "dump_trace:$result p:${dumpTraceFile?.path}")
                } catch (ignore: Throwable) {
                    ignore.printStackTrace()
                }
            }
        }
    }

    private fun saveFloatWindowToggle(toggle04: Boolean) {
        try {
            // appContext is only checked for null and is not passed to getSafelySp, so nothing is
            // written when no context is held.
            val sp: SharedPreferences? = AppContextHolder.appContext?.let {
                SafelySpManager.getSafelySp("apm_sg", Context.MODE_PRIVATE)
            }
            // apply() writes to disk asynchronously. A failure from a null preferences object or
            // editor is skipped by the safe calls.
            sp?.edit()?.putBoolean(KEY_FLOAT_WINDOW_TOGGLE, toggle04)?.apply()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Implemented in native code. The matching native library must be loaded before command 2
     * calls this, or the call throws UnsatisfiedLinkError.
     */
    private external fun triggerNativeCrash()

    fun triggerOomTest(intent: Intent?) {
        // subType is null for a null intent and 0 when the extra is missing; both fall into the
        // empty else branch. Each matched case logs its label and hands the possibly null
        // appContext to one maker.
        val subType = intent?.getIntExtra("subType", 0)
        when (subType) {
            1 -> {
                LLog.w("PortalTestDemo", "OOM, fast huge heap")
                FastHugeHeapConfig().trigger(AppContextHolder.appContext)
            }

            2 -> {
                LLog.w("PortalTestDemo", "OOM, fd")
                Address().trigger(AppContextHolder.appContext)
            }

            3 -> {
                LLog.w("PortalTestDemo", "OOM, thread")
                EndpointFetcher().trigger(AppContextHolder.appContext)
            }

            4 -> {
                LLog.w("PortalTestDemo", "OOM, heap")
                FeedbackConfig().trigger(AppContextHolder.appContext)
            }

            5 -> {
                LLog.w("PortalTestDemo", "OOM, vm")
                PageMonitorConfig().trigger(AppContextHolder.appContext)
            }

            6 -> {
                LLog.w("PortalTestDemo", "Leak, Activity")
                ActivityLeakMaker().startLeakedActivity(AppContextHolder.appContext)
            }

            else -> {
            }
        }
    }

    companion object {
        /**
         * Key under which the float-window switch is stored in the "apm_sg" preferences.
         */
        const val KEY_FLOAT_WINDOW_TOGGLE = "sp_key_float_window_toggle"
    }
}
