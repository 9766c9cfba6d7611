/*
 * Collects the app's modules behind their API interfaces and drives their installation and
 * reporting. addSpearApi registers a factory for each interface in SpearServiceRegistry; several
 * of these factories first register an implementation class by name, with a no-op fallback. The
 * nullable properties each fetch their module from SpearServiceLoader through a LazyFactory
 * delegate. installStartupModules, initAll and installModules pass those properties to
 * installAndAddTask, which installs each TaskModule and adds its tasks to TaskManager.
 * retryAndReportAll passes a set of them to reportExistingData, which schedules stored data for
 * reporting on TimeoutScheduler, and modulesStarted makes the crash, ANR and frame graph group
 * install at most once.
 */
package com.dalveren.luban.core

import android.os.SystemClock
import androidx.annotation.AnyThread
import com.dalveren.luban.api.anr.AnrModuleApi
import com.dalveren.luban.api.applicationexit.ApplicationExitModuleApi
import com.dalveren.luban.api.aptlog.AptLogModuleApi
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.api.denominatorreport.DenominatorReportModuleApi
import com.dalveren.luban.api.devicelabel.DeviceLabelModuleApi
import com.dalveren.luban.api.cyvivex.CyviVexModuleApi
import com.dalveren.luban.api.fps.FpsModuleApi
import com.dalveren.luban.api.framegraph.FrameGraphModuleApi
import com.dalveren.luban.api.image.ImageModuleApi
import com.dalveren.luban.api.io.IOModuleApi
import com.dalveren.luban.api.javacrash.JavaCrashModuleApi
import crash2.EmptyJavaCrashModuleApi
import com.dalveren.luban.api.koom.KoomModuleApi
import com.dalveren.luban.api.launch.LaunchModuleApi
import com.dalveren.luban.api.launch2.Launch2ModuleApi
import com.dalveren.luban.api.lcp.LcpModuleApi
import com.dalveren.luban.api.looper.LooperModuleApi
import com.dalveren.luban.api.memory.MemoryModuleApi
import com.dalveren.luban.api.nativecrash.NativeCrashModuleApi
import com.dalveren.luban.api.network.NetworkModuleApi
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.api.pageloading.PageLoadingModuleApi
import com.dalveren.luban.api.zallatec.ZallaTecModuleApi
import com.dalveren.luban.api.zallatec2.ZallaTec2ModuleApi
import com.dalveren.luban.api.welnedex.WelneDexModuleApi
import com.dalveren.luban.api.storage.StorageModuleApi
import com.dalveren.luban.api.ui.UIModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.module.manager.TaskManager
import com.dalveren.luban.module.portal.BasePortalModule
import apm.config.ApmSwitches
import app.dispatch2.TimeoutScheduler
import app.event.LubanCustomModule
import app.fps.FpsModuleImpl
import app.launch.LaunchReporter
import com.dalveren.android.foody.kit.common.LazyFactory
import app.memory2.MemoryModule
import launch.monitor.NoOpLaunch2Module
import app.spear.SpearReflectHelper
import app.spear.SpearServiceRegistry
import app.custom.factories.TaskModule
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * As a Kotlin object, every caller shares the same properties and the same modulesStarted flag.
 */
object SpearCollector {

    /**
     * Only installStartupModules sets this, and only from false to true. Nothing in this object
     * sets it back to false.
     */
    val modulesStarted = AtomicBoolean(false)

    /**
     * Each property asks SpearServiceLoader for its interface through a LazyFactory delegate and
     * is nullable, so callers must handle null. installAndAddTask and reportExistingData return
     * false for null instead of throwing.
     */
    val fps: FpsModuleApi? by LazyFactory.create { SpearServiceLoader.get(FpsModuleApi::class.java) }
    val javaCrash: JavaCrashModuleApi? by LazyFactory.create { SpearServiceLoader.get(JavaCrashModuleApi::class.java) }
    val nativeCrash: NativeCrashModuleApi? by LazyFactory.create { SpearServiceLoader.get(NativeCrashModuleApi::class.java) }
    val zallaTec: ZallaTecModuleApi? by LazyFactory.create { SpearServiceLoader.get(ZallaTecModuleApi::class.java) }
    val anr: AnrModuleApi? by LazyFactory.create { SpearServiceLoader.get(AnrModuleApi::class.java) }
    val nonFatal: NonFatalModuleApi? by LazyFactory.create { SpearServiceLoader.get(NonFatalModuleApi::class.java) }
    val network: NetworkModuleApi? by LazyFactory.create { SpearServiceLoader.get(NetworkModuleApi::class.java) }
    val image: ImageModuleApi? by LazyFactory.create { SpearServiceLoader.get(ImageModuleApi::class.java) }
    val storage: StorageModuleApi? by LazyFactory.create { SpearServiceLoader.get(StorageModuleApi::class.java) }
    val custom: CustomModuleApi? by LazyFactory.create { SpearServiceLoader.get(CustomModuleApi::class.java) }
    val memory: MemoryModuleApi? by LazyFactory.create { SpearServiceLoader.get(MemoryModuleApi::class.java) }
    val launch: LaunchModuleApi? by LazyFactory.create { SpearServiceLoader.get(LaunchModuleApi::class.java) }
    val launch2: Launch2ModuleApi? by LazyFactory.create { SpearServiceLoader.get(Launch2ModuleApi::class.java) }
    val pageLoading: PageLoadingModuleApi? by LazyFactory.create { SpearServiceLoader.get(PageLoadingModuleApi::class.java) }
    val block: BlockModuleApi? by LazyFactory.create { SpearServiceLoader.get(BlockModuleApi::class.java) }
    val lcp: LcpModuleApi? by LazyFactory.create { SpearServiceLoader.get(LcpModuleApi::class.java) }
    val io: IOModuleApi? by LazyFactory.create { SpearServiceLoader.get(IOModuleApi::class.java) }
    val koom: KoomModuleApi? by LazyFactory.create { SpearServiceLoader.get(KoomModuleApi::class.java) }
    val welneDex: WelneDexModuleApi? by LazyFactory.create { SpearServiceLoader.get(WelneDexModuleApi::class.java) }
    val deviceLabel: DeviceLabelModuleApi? by LazyFactory.create { SpearServiceLoader.get(DeviceLabelModuleApi::class.java) }
    val ui: UIModuleApi? by LazyFactory.create { SpearServiceLoader.get(UIModuleApi::class.java) }
    val looper: LooperModuleApi? by LazyFactory.create { SpearServiceLoader.get(LooperModuleApi::class.java) }
    val zallaTec2: ZallaTec2ModuleApi? by LazyFactory.create { SpearServiceLoader.get(ZallaTec2ModuleApi::class.java) }
    val applicationExit: ApplicationExitModuleApi? by LazyFactory.create { SpearServiceLoader.get(ApplicationExitModuleApi::class.java) }
    val cyviVex: CyviVexModuleApi? by LazyFactory.create { SpearServiceLoader.get(CyviVexModuleApi::class.java) }
    val denominatorReport: DenominatorReportModuleApi? by LazyFactory.create { SpearServiceLoader.get(DenominatorReportModuleApi::class.java) }
    val frameGraph: FrameGraphModuleApi? by LazyFactory.create { SpearServiceLoader.get(FrameGraphModuleApi::class.java) }
    /**
     * In this object only retryAndReportAll reads aptLog, through a null-safe call.
     */
    val aptLog: AptLogModuleApi? by LazyFactory.create { SpearServiceLoader.get(AptLogModuleApi::class.java) }

    /**
     * This is a getter rather than a stored field, so each read returns the constant 10,000 ms.
     * reportExistingData passes it to TimeoutScheduler.schedule with every report it schedules.
     */
    val reportTimeoutMs get() = 10_000L

    /**
     * Only register portal API
     *
     * */
    fun addSpearApi() {
        // uptimeMillis counts milliseconds since boot, excluding deep sleep, so the cost logged at
        // the end is unaffected by wall clock changes.
        val startTime = SystemClock.uptimeMillis()

        // run makes the registry the receiver, so the bare registerFactory calls below go to
        // SpearServiceRegistry, each pairing one interface with a factory.
        SpearServiceRegistry.run {
            // The factory first asks SpearReflectHelper to register the class named in the string,
            // with noop as the fallback, then reads the interface back from the loader. A non-null
            // result is returned as is. A null result is logged as a warning and replaced by a new
            // FpsModuleImpl from noop.call(), so this factory never returns null.
            registerFactory(
                serviceInterface = FpsModuleApi::class.java,
                factory = {
                    // Falls back to the no-op module when the real one can't be registered
                    val noop = Callable { FpsModuleImpl() }
                    SpearReflectHelper.registerServiceSafely(
                        FpsModuleApi::class.java,
                        "com.dalveren.luban.module.fps.business.FpsModule",
                        noop
                    )
                    var api: Any? = SpearServiceLoader.get(FpsModuleApi::class.java)
                    if (api != null) {
                        // The info log runs only when LLog.isLoggable() is true, while the warning
                        // in the null branch is written without that check.
                        if (LLog.isLoggable()) {
                            LLog.i(
                                "SpearHelper",
                                "[fetchSpear] register " + "com.dalveren.luban.module.fps.business.FpsModule"
                            )
                        }
                    } else {
                        LLog.w("SpearHelper", "[fetchSpear] empty after register, return noop")
                        // noop.call() builds a fresh instance on each fallback, so two misses
                        // return two different objects.
                        api = noop.call()
                    }
                    api
                }
            )
            // The Java crash module is registered by name here, so that the loader holds it when
            // the crash monitor installs it.
            SpearReflectHelper.registerServiceSafely(
                JavaCrashModuleApi::class.java,
                "com.dalveren.luban.module.javacrash.business.JavaCrashModule",
                Callable { EmptyJavaCrashModuleApi() }
            )
            // This factory registers nothing itself. It relies on the registerServiceSafely call
            // just above, which runs during addSpearApi, and it returns the loader's value
            // unchanged, which may be null.
            registerFactory(
                serviceInterface = JavaCrashModuleApi::class.java,
                factory = { SpearServiceLoader.get(JavaCrashModuleApi::class.java) }
            )
            registerFactory(
                serviceInterface = NativeCrashModuleApi::class.java,
                factory = NativeCrashSpearFactory
            )
            registerFactory(
                serviceInterface = ZallaTecModuleApi::class.java,
                factory = ZallaTecSpearFactory
            )
            registerFactory(
                serviceInterface = AnrModuleApi::class.java,
                factory = AnrSpearFactory
            )
            registerFactory(
                serviceInterface = NonFatalModuleApi::class.java,
                factory = NonFatalSpearFactory
            )
            registerFactory(
                serviceInterface = NetworkModuleApi::class.java,
                factory = NetworkSpearFactory
            )
            registerFactory(
                serviceInterface = ImageModuleApi::class.java,
                factory = ImageSpearFactory
            )
            registerFactory(
                serviceInterface = StorageModuleApi::class.java,
                factory = StorageSpearFactory
            )
            // This uses the same register-then-read pattern as the fps factory, with a new
            // LubanCustomModule returned when the loader is still empty after registration.
            registerFactory(
                serviceInterface = CustomModuleApi::class.java,
                factory = {
                    val noop = Callable { LubanCustomModule() }
                    SpearReflectHelper.registerServiceSafely(
                        CustomModuleApi::class.java,
                        "com.dalveren.luban.module.custom.business.CustomModule",
                        noop
                    )
                    var api: Any? = SpearServiceLoader.get(CustomModuleApi::class.java)
                    if (api != null) {
                        if (LLog.isLoggable()) {
                            LLog.i(
                                "SpearHelper",
                                "[fetchSpear] register " + "com.dalveren.luban.module.custom.business.CustomModule"
                            )
                        }
                    } else {
                        LLog.w("SpearHelper", "[fetchSpear] empty after register, return noop")
                        api = noop.call()
                    }
                    api
                }
            )
            // The same pattern applies here. The fallback is app.memory2.MemoryModule, a different
            // class from the one named in the string.
            registerFactory(
                serviceInterface = MemoryModuleApi::class.java,
                factory = {
                    val noop = Callable { MemoryModule() }
                    SpearReflectHelper.registerServiceSafely(
                        MemoryModuleApi::class.java,
                        "com.dalveren.luban.module.memory.business.MemoryModule",
                        noop
                    )
                    var api: Any? = SpearServiceLoader.get(MemoryModuleApi::class.java)
                    if (api != null) {
                        if (LLog.isLoggable()) {
                            LLog.i(
                                "SpearHelper",
                                "[fetchSpear] register " + "com.dalveren.luban.module.memory.business.MemoryModule"
                            )
                        }
                    } else {
                        LLog.w("SpearHelper", "[fetchSpear] empty after register, return noop")
                        api = noop.call()
                    }
                    api
                }
            )
            // This factory falls back to a new LaunchReporter. installModules is the method that
            // installs the launch property.
            registerFactory(
                serviceInterface = LaunchModuleApi::class.java,
                factory = {
                    val noop = Callable { LaunchReporter() }
                    SpearReflectHelper.registerServiceSafely(
                        LaunchModuleApi::class.java,
                        "com.dalveren.luban.module.launch.business.LaunchModule",
                        noop
                    )
                    var api: Any? = SpearServiceLoader.get(LaunchModuleApi::class.java)
                    if (api != null) {
                        if (LLog.isLoggable()) {
                            LLog.i(
                                "SpearHelper",
                                "[fetchSpear] register " + "com.dalveren.luban.module.launch.business.LaunchModule"
                            )
                        }
                    } else {
                        LLog.w("SpearHelper", "[fetchSpear] empty after register, return noop")
                        api = noop.call()
                    }
                    api
                }
            )
            // This factory falls back to NoOpLaunch2Module. The launch2 property is installed by
            // initAll, not by installModules.
            registerFactory(
                serviceInterface = Launch2ModuleApi::class.java,
                factory = {
                    val noop = Callable { NoOpLaunch2Module() }
                    SpearReflectHelper.registerServiceSafely(
                        Launch2ModuleApi::class.java,
                        "com.dalveren.luban.module.launch2.business.Launch2Module",
                        noop
                    )
                    var api: Any? = SpearServiceLoader.get(Launch2ModuleApi::class.java)
                    if (api != null) {
                        if (LLog.isLoggable()) {
                            LLog.i(
                                "SpearHelper",
                                "[fetchSpear] register " + "com.dalveren.luban.module.launch2.business.Launch2Module"
                            )
                        }
                    } else {
                        LLog.w("SpearHelper", "[fetchSpear] empty after register, return noop")
                        api = noop.call()
                    }
                    api
                }
            )
            // From here the lambdas only read the loader and register nothing, so a missing
            // implementation yields null with no fallback, unlike the five register-and-fallback
            // factories above.
            registerFactory(
                serviceInterface = PageLoadingModuleApi::class.java,
                factory = { SpearServiceLoader.get(PageLoadingModuleApi::class.java) }
            )
            registerFactory(
                serviceInterface = BlockModuleApi::class.java,
                factory = { SpearServiceLoader.get(BlockModuleApi::class.java) }
            )
            registerFactory(
                serviceInterface = LcpModuleApi::class.java,
                factory = { SpearServiceLoader.get(LcpModuleApi::class.java) }
            )
            registerFactory(
                serviceInterface = IOModuleApi::class.java,
                factory = { SpearServiceLoader.get(IOModuleApi::class.java) }
            )
            registerFactory(
                serviceInterface = KoomModuleApi::class.java,
                factory = { SpearServiceLoader.get(KoomModuleApi::class.java) }
            )
            registerFactory(
                serviceInterface = WelneDexModuleApi::class.java,
                factory = { SpearServiceLoader.get(WelneDexModuleApi::class.java) }
            )
            registerFactory(
                serviceInterface = DeviceLabelModuleApi::class.java,
                factory = { SpearServiceLoader.get(DeviceLabelModuleApi::class.java) }
            )
            registerFactory(
                serviceInterface = UIModuleApi::class.java,
                factory = { SpearServiceLoader.get(UIModuleApi::class.java) }
            )
            registerFactory(
                serviceInterface = LooperModuleApi::class.java,
                factory = { SpearServiceLoader.get(LooperModuleApi::class.java) }
            )
            registerFactory(
                serviceInterface = ZallaTec2ModuleApi::class.java,
                factory = { SpearServiceLoader.get(ZallaTec2ModuleApi::class.java) }
            )
            registerFactory(
                serviceInterface = ApplicationExitModuleApi::class.java,
                factory = { SpearServiceLoader.get(ApplicationExitModuleApi::class.java) }
            )
            registerFactory(
                serviceInterface = CyviVexModuleApi::class.java,
                factory = { SpearServiceLoader.get(CyviVexModuleApi::class.java) }
            )
            registerFactory(
                serviceInterface = DenominatorReportModuleApi::class.java,
                factory = DenominatorReportSpearFactory
            )
            registerFactory(
                serviceInterface = FrameGraphModuleApi::class.java,
                factory = FrameGraphSpearFactory
            )
            registerFactory(
                serviceInterface = AptLogModuleApi::class.java,
                factory = AptLogSpearFactory
            )
        }

        // The logged cost covers the whole registry block, including the Java crash registration
        // by name that runs outside any factory.
        val endTime = SystemClock.uptimeMillis()
        if (LLog.isLoggable()) {
            LLog.i("SpearCollector", "addSpearApi cost ${endTime - startTime}ms")
        }
    }

    /**
     * Installs the crash, ANR and frame graph modules, only once
     *
     * */
    @AnyThread
    fun installStartupModules() {
        // compareAndSet flips the flag atomically, so only the first caller on any thread runs
        // these four installs; every later call, including the one inside initAll, does nothing.
        // The flag is set before the installs run, so if one of them throws, the rest of this
        // group is not tried again by a later call.
        if (modulesStarted.compareAndSet(false, true)) {
            installAndAddTask(javaCrash)
            installAndAddTask(nativeCrash)
            installAndAddTask(anr)
            installAndAddTask(frameGraph)
        }
    }

    /**
     * Installs the remaining modules; the UI module only when it is switched on
     *
     * */
    @AnyThread
    fun installModules() {
        // Unlike installStartupModules, this method has no once-only guard, so each call runs
        // install and adds tasks again for every non-null TaskModule. Modules are installed in the
        // listed order, and the false result for a skipped module is ignored.
        installAndAddTask(launch)
        installAndAddTask(pageLoading)
        installAndAddTask(koom)
        installAndAddTask(memory)
        installAndAddTask(zallaTec)
        installAndAddTask(zallaTec2)
        installAndAddTask(nonFatal)
        installAndAddTask(image)
        installAndAddTask(custom)
        installAndAddTask(network)
        installAndAddTask(storage)
        installAndAddTask(io)
        installAndAddTask(deviceLabel)
        // The switch is read when installModules runs, so the UI module is installed only if the
        // switch is on at that moment.
        if (ApmSwitches.isUiEnabled) {
            installAndAddTask(ui)
        }
        installAndAddTask(applicationExit)
        installAndAddTask(cyviVex)
        installAndAddTask(denominatorReport)
    }

    /**
     * Installs the startup modules and then the frame and launch related modules
     *
     * */
    @AnyThread
    fun initAll() {
        // The once-only startup group runs first, so calling both installStartupModules and
        // initAll does not install crash, ANR or frame graph twice. The six modules below have no
        // such guard, so each initAll call installs them again.
        installStartupModules()
        installAndAddTask(launch2)
        installAndAddTask(lcp)
        installAndAddTask(fps)
        installAndAddTask(welneDex)
        installAndAddTask(block)
        installAndAddTask(looper)
    }

    /**
     * Reports the existing data of the modules and retries failed log tasks
     *
     * */
    @AnyThread
    fun retryAndReportAll() {
        // Each call does nothing and returns false for a null module or one that is not a
        // BasePortalModule. Because the results are ignored here, a missing module is skipped
        // silently.
        reportExistingData(javaCrash)
        reportExistingData(nativeCrash)
        reportExistingData(anr)
        reportExistingData(nonFatal)
        reportExistingData(zallaTec)
        reportExistingData(zallaTec2)
        reportExistingData(block)
        reportExistingData(io)
        reportExistingData(cyviVex)
        reportExistingData(frameGraph)
        // The null-safe call skips the retry when aptLog is null. aptLog goes through this call
        // rather than through reportExistingData.
        aptLog?.retryFailedLogTask()
    }

    @AnyThread
    fun installAndAddTask(module: Any?): Boolean {
        // There are two early exits with false: a null module, and an object that does not
        // implement TaskModule. For example, if the loader returned an object of another type for
        // fps, installAndAddTask(fps) returns false and installs nothing.
        if (null == module) {
            return false
        }
        if (module !is TaskModule) {
            return false
        }
        // install() runs before any task is added, so TaskManager only receives tasks from a
        // module that has already been installed.
        module.install()
        // taskFactory() and taskFactories() are both nullable and both are used. A module can
        // supply one task, a collection, both or none, and each non-null result is added, the
        // single task first.
        module.taskFactory()?.apply {
            TaskManager.addTask(this)
        }
        module.taskFactories()?.forEach { task ->
            TaskManager.addTask(task)
        }
        if (LLog.isLoggable()) {
            LLog.i(
                "SpearCollector",
                "[installAndAddTask] ${module.javaClass.simpleName}"
            )
        }
        // A true result means install ran, even when the module supplied no tasks.
        return true
    }

    // Schedules the module's stored data for reporting when the module allows it
    @AnyThread
    fun reportExistingData(module: Any?): Boolean {
        if (null == module) {
            return false
        }
        if (module !is BasePortalModule) {
            return false
        }
        // When canReport() is false nothing is scheduled, yet the method still returns true. The
        // result therefore only tells whether the module is a BasePortalModule, not whether a
        // report was queued.
        if (module.canReport()) {
            // reportAllExistsData is not called here; it is wrapped in a lambda and handed to
            // TimeoutScheduler with reportTimeoutMs (10,000 ms). The log below follows the
            // schedule call, not the report itself.
            TimeoutScheduler.schedule(
                { module.reportAllExistsData() },
                reportTimeoutMs,
            )
            if (LLog.isLoggable()) {
                LLog.i(
                    "SpearCollector",
                    "[reportAllExistsData] ${module.javaClass.simpleName}"
                )
            }
        }
        return true
    }
}
