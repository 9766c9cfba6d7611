/*
 * Loads a native stack library, sets up ShadowHook in shared mode and calls a native init, keeping
 * its result as the only record of readiness. initIfNeed must run first. It holds a lock so that
 * concurrent callers share one setup. fastJavaStacktrace1 to 3 and dumpMethod check that result
 * and return a fixed fallback when it is missing or negative. Setup returns -1 below Android N, -3
 * when the library fails to load, and a ShadowHook error code minus 100. The sampling calls skip
 * the readiness check and go straight to native code.
 */
package com.dalveren.luban.faststack

import android.content.Context
import android.os.Build
import android.os.Looper
import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import appstate.AppContextHolder
import app.spear.SpearServiceRegistry
import com.bytedance.shadowhook.ShadowHook
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import java.util.concurrent.atomic.AtomicInteger
import nativeloader.NativeLibLoader

@Keep
object FastStack {
    const val TAG = "FastStack"

    private val soName = "faststack"

    /**
     * Set only after a successful load, so a failed load is tried again on the next call.
     */
    private var mSoLoaded = false

    @Volatile
    private var initResult: AtomicInteger? = null

    /**
     * Only initIfNeed takes this lock.
     */
    private var lock = Any()

    // returns the native init result, -1 below Android N, -3 if the library failed to load,
    // or the ShadowHook error code minus 100
    private fun initAndSetup(context: Context, osVersion: Int = Build.VERSION.SDK_INT): Int {
        if (osVersion < Build.VERSION_CODES.N) {
            // not supported below Android N
            return -1
        }
        if (!loadAnrSo(context)) {
            return -3
        }
        // ShadowHook loads its own libraries through the same NativeLibLoader and context.
        val builder = ShadowHook.ConfigBuilder()
            .setDebuggable(false)
            .setRecordable(false)
            .setMode(ShadowHook.Mode.SHARED)
            .setLibLoader {
                NativeLibLoader.getInstance().loadLibrary(context, it)
            }

        // A nonzero code stops setup before native init. For example, a ShadowHook code of 2 comes
        // back as -98.
        var result = ShadowHook.init(builder.build())
        if (result != 0) {
            LLog.debug(TAG, "ShadowHook init failed, result: $result")
            return result - 100
        }

        // On the main thread, native init runs on a new thread, but join still blocks the caller
        // until it ends. ret starts at -1, so a Throwable inside that thread yields -1.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            var ret: AtomicInteger = AtomicInteger(-1)
            var initThread = Thread {
                try {
                    ret.set(init(osVersion))
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            initThread.start()
            initThread.join()
            return ret.get()
        } else {
            // Off the main thread, init runs inline. A throw here escapes initIfNeed and leaves
            // initResult null, so the next call tries again.
            return init(osVersion)
        }
    }

    private fun loadAnrSo(context: Context): Boolean {
        if (!mSoLoaded) {
            try {
                NativeLibLoader.getInstance().loadLibrary(context, soName)
                LLog.info(TAG, "loadFastStackSo success!")
                mSoLoaded = true
            } catch (t: Throwable) {
                // A load failure is reported to a NonFatalModuleApi. It is looked up first through
                // SpearServiceLoader and then through the registered factory.
                var nonfatalApi: NonFatalModuleApi? = null
                try {
                    nonfatalApi = SpearServiceLoader.getService(NonFatalModuleApi::class.java)
                } catch (t: Throwable) {
                    // do nothing
                }
                if (nonfatalApi == null) {
                    // fall back to the registered factory
                    if (AppContextHolder.defaultFlag) {
                        nonfatalApi = SpearServiceRegistry.factories[NonFatalModuleApi::class.java]?.invoke() as? NonFatalModuleApi
                        if (nonfatalApi == null) {
                            throw RuntimeException("get ${NonFatalModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
                        }
                    } else {
                        // Without the flag, factory errors are swallowed, and the report is
                        // skipped if no service is found.
                        try {
                            nonfatalApi = SpearServiceRegistry.factories[NonFatalModuleApi::class.java]?.invoke() as? NonFatalModuleApi
                        } catch (t: Throwable) {
                            // do nothing
                        }
                    }
                }
                nonfatalApi?.report(t)
                LLog.error(TAG, t, "loadAnrSo failed!")
                return false
            }
        } else {
            // Repeat calls after a successful load only log a warning and return true.
            LLog.warn(TAG, "loadAnrSo has been loaded")
        }
        return true
    }

    // returns "FastStack not init" if init did not succeed, else the stack
    fun fastJavaStacktrace1(thread: Thread, threadId: Long, signature: Boolean = false): String {
        // Null means initIfNeed never completed. A negative value means setup failed.
        if (initResult == null || initResult!!.get() < 0) {
            return "FastStack not init"
        }
        return nativeFastJavaStacktrace1(thread = thread, threadId = threadId, signature = signature)
    }

    // returns -1 if init did not succeed, else the native result
    fun fastJavaStacktrace2(thread: Thread, threadId: Long, signature: Boolean = false, out: Collection<String>):Long {
        if (initResult == null || initResult!!.get() < 0) {
            return -1
        }
        return nativeFastJavaStacktrace2(thread = thread, threadId = threadId, signature = signature, out = out)
    }

    // returns an empty array if init did not succeed, else the native result
    fun fastJavaStacktrace3(thread: Thread, threadId: Long):LongArray {
        if (initResult == null || initResult!!.get() < 0) {
            return LongArray(0)
        }
        return nativeFastJavaStacktrace3(thread = thread, threadId = threadId)
    }

    // runs the setup once and returns its result
    fun initIfNeed(context: Context): Int {
        synchronized(lock) {
            // A setup that threw leaves this null, so only a returned value, success or failure,
            // is cached.
            if (initResult == null) {
                initResult = AtomicInteger(initAndSetup(context))
            }
            // NOT LIKELY, but still
            return initResult?.get() ?: -3
        }
    }

    /**
     * This skips the initResult check used by the stack wrappers and calls native code directly.
     */
    fun startSampling(thread: Thread, threadId: Long, duration: Long, maxCount: Long): Long {
        return nativeStartSampling(thread, threadId, duration, maxCount)
    }

    fun stopSampling(ptr: Long) {
        nativeStopSampling(ptr)
    }

    fun dumpMethod(
        signature: Boolean = false,
        data: LongArray,
        outData: Collection<String>
    ): Long {
        if (initResult == null || initResult!!.get() < 0) {
            return -1
        }
        return nativeDumpMethod(
            signature = signature,
            data = data,
            outData = outData
        )
    }

    fun dumpSampling(
        ptr: Long,
        signature: Boolean = false,
        startTimestampNanosecond:Long = 0,
        out: Map<Long, MutableList<String>>
    ):Long {
        // Wall-clock timing. The finally block logs the cost even when the native call throws.
        val start = System.currentTimeMillis()
        try {
            return nativeDumpSampling(
                ptr = ptr,
                signature = signature,
                startTimestampNanosecond= startTimestampNanosecond,
                data = out
            )
        } finally {
            LLog.debug(TAG, "dumpSampling native cost: ${System.currentTimeMillis() - start} ms")
        }

    }

    @WorkerThread
    @Keep
    private external fun init(osVersion: Int = Build.VERSION.SDK_INT): Int

    @Keep
    private external fun nativeFastJavaStacktrace1(
        thread: Thread,
        threadId: Long,
        osVersion: Int = Build.VERSION.SDK_INT,
        signature: Boolean = false
    ): String

    @Keep
    private external fun nativeFastJavaStacktrace2(
        thread: Thread,
        threadId: Long,
        osVersion: Int = Build.VERSION.SDK_INT,
        signature: Boolean = false,
        out: Collection<String>
    ):Long

    @Keep
    private external fun nativeFastJavaStacktrace3(
        thread: Thread,
        threadId: Long,
        osVersion: Int = Build.VERSION.SDK_INT
    ):LongArray

    @Keep
    private external fun nativeStartSampling(thread: Thread, threadId: Long, duration: Long, maxCount: Long): Long

    @Keep
    private external fun nativeStopSampling(ptr: Long):Unit

    @Keep
    private external fun nativeDumpMethod(
        osVersion: Int = Build.VERSION.SDK_INT,
        signature: Boolean = false,
        data: LongArray,
        outData: Collection<String>
    ): Long

    @Keep
    private external fun nativeDumpSampling(
        ptr: Long,
        osVersion: Int = Build.VERSION.SDK_INT,
        signature: Boolean = false,
        startTimestampNanosecond: Long = 0,
        data: Map<Long,MutableList<String>>,
    ): Long

}
