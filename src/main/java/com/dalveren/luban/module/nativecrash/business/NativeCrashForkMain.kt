package com.dalveren.luban.module.nativecrash.business

import androidx.annotation.Keep

/**
 * Entry class of the helper process that the native crash monitor forks (installNativeCrashMonitor's
 * mainEntry, started with the APK as its class path): it loads the monitor's library from the path
 * given first and hands all its arguments to the native unwinder, which dumps the crashed process.
 */
@Keep
object NativeCrashForkMain {
    @JvmStatic
    fun main(args: Array<String>) {
        val libPath = args.firstOrNull() ?: return
        System.load(libPath)
        forkMain(args)
    }

    @JvmStatic
    private external fun forkMain(args: Array<String>)
}
