/*
 * Registers itself with GlobalCrashHandler when run, and answers each intercept call by asking two
 * nested interceptors in turn. It returns true as soon as one of them claims the throwable. The
 * first claims a TimeoutException thrown on the thread named FinalizerWatchdogDaemon. The second
 * claims any throwable whose message contains MissingWebViewPackageException. What a true result
 * leads to is decided inside GlobalCrashHandler.
 */
package com.dalveren.foody.driver.global.init.tasks

import appstate.GlobalCrashHandler
import java.util.concurrent.TimeoutException
import app.logging2.LogManager
import app.startup.graph.BaseTask

class CrashHandlerInitTask : BaseTask("CrashHandlerInitTask"), GlobalCrashHandler.CrashInterceptor {
    companion object {
        private const val TAG = "CrashHandlerInitTask"
    }

    override fun run() {
        // 注册崩溃处理器拦截器
        GlobalCrashHandler.addInterceptor(this)
    }

    override fun intercept(thread: Thread, throwable: Throwable): Boolean {
        // The || short-circuits, so the WebView check runs only when the finalize check returns
        // false, and its debug log is written only in that case.
        return FinalizeTimeoutExceptionInterceptor.intercept(
            thread,
            throwable
        ) || RNWebViewMissExceptionInterceptor.intercept(
            thread,
            throwable
        )
    }

    /**
     * 忽略 FinalizerWatchdogDaemon 线程上抛出的 finalize 超时异常。
     */
    object FinalizeTimeoutExceptionInterceptor : GlobalCrashHandler.CrashInterceptor {
        override fun intercept(thread: Thread, throwable: Throwable): Boolean {
            val block: Boolean
            // Both the thread name and the exception type must match; a TimeoutException on any
            // other thread, or another exception on the watchdog thread, returns false.
            if (thread.name == "FinalizerWatchdogDaemon" && throwable is TimeoutException) {
                block = true
                LogManager.logInfo(TAG) {
                    val msg: String = throwable.message.toString()
                    throwable.printStackTrace()
                    "ignore this finalize timeout exception. $msg $Unit"
                }
            } else {
                block = false
            }
            return block
        }
    }

    /**
     * 忽略消息中包含 MissingWebViewPackageException 的异常。
     */
    object RNWebViewMissExceptionInterceptor : GlobalCrashHandler.CrashInterceptor {

        override fun intercept(thread: Thread, throwable: Throwable): Boolean {
            LogManager.logDebug(TAG) {
                "intercept() >>> throwable:${throwable.javaClass.canonicalName}" +
                        "\ntrace:\n" +
                        throwable.message
            }
            // A null message yields false through the elvis operator. The test is a plain
            // substring match on the message text, so any throwable type whose message contains
            // that text is claimed.
            val block = throwable.message?.contains("MissingWebViewPackageException") ?: false
            if (block) {
                LogManager.logVerbose(TAG) {
                    "intercept() >>> block WebView Exception throwable, throwable:${throwable.javaClass.canonicalName}" +
                            "\n trace:\n" +
                            throwable.message
                }
            }
            return block
        }

    }

}
