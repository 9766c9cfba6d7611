/*
 * Static helpers, mostly callable from Java. They log or report caught exceptions, close
 * activities, load native libraries with a fallback, clamp image resize sizes and build
 * PendingIntents. The native-library path runs from safelyLoadLibrary, on failure for two names,
 * into loadLibraryAndDependencies. That method recurses over SoLoader's dependency list and shares
 * the loadedLibraries and loadingLibraries sets. Each of the three PendingIntent factories passes
 * its flags through correctFlags before calling the platform.
 */
package com.dalveren.foody.driver.aop

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.util3.FileUtils2
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import appstate.AppContextHolder
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.soloader.SoLoader
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import reporting.ErrorReporter

object AOPHelper {

    @JvmStatic
    fun loggerErrorForJava(tag: String, msg: String, e: Exception) {
        // The toast appears only in debug mode. It runs on the main dispatcher's immediate mode,
        // so it runs at once when already on the main thread and is queued otherwise.
        if (AppContextHolder.debugMode) {
            GlobalScope.launch(HandlerDispatchers.mainDispatcher.immediate) {
                ToastUtil.showDebugToast(
                    AppContextHolder.context,
                    "JS Passed a NULL to native!\n $msg",
                    0,
                    ToastUtil.ToastIconType.ERROR
                )
            }
        }
        // The message is logged in every mode, joined with the exception's message.
        LogManager.logInfo(tag) {
            "$msg >>> ${e.message}"
        }
    }

    /**
     * Logs an exception that a caller caught and went on from.
     */
    @JvmStatic
    fun logException(e: Throwable) {
        LogManager.logError("AOPHelper") { e.stackTraceToString() }
    }

    /** Reports an exception that a caller caught and went on from (a missing resource...). */
    @JvmStatic
    fun reportException(e: Throwable) {
        ErrorReporter.report(e)
    }

    /** An activity whose layout resource is missing can show nothing: it is closed. */
    @JvmStatic
    fun handleMissingResource(activity: Activity?) {
        safelyFinishActivity(activity)
    }

    @JvmStatic
    fun safelyFinishActivity(activity: Activity?) {
        // Any exception thrown by finish() is logged as its message instead of propagating; a null
        // activity does nothing.
        kotlin.runCatching {
            activity?.finish()
        }.onFailure {
            LogManager.logInfo("AOPHelper") {
                it.message.toString()
            }
        }
    }

    /* AOP */
    @JvmStatic
    fun safelyLoadLibrary(shortName: String) : Boolean {
        try {
            SoLoader.loadLibrary(shortName)
            LogManager.logWarning("AOPHelper") {
                "load so success. shortName=${shortName}."
            }
        } catch (e: UnsatisfiedLinkError) {
            LogManager.logVerbose("AOPHelper") {
                "load so failed.  shortName=${shortName}, err=${e.message}."
            }

            // Only these two names get a second attempt; any other name rethrows the original
            // error. True is returned whenever nothing is thrown, including when the fallback
            // returns early because the name is already recorded.
            when(shortName){
                "hermes", "hermes-executor-release" -> {
                    // Fallbacks from this method run one at a time under the object's lock, so
                    // their updates to the two sets do not interleave.
                    synchronized(this) {
                        loadLibraryAndDependencies(shortName, true)
                    }
                }
                else -> {
                    throw e
                }
            }

        }

        return true
    }


    fun loadLibraryAndDependencies(shortName: String, force: Boolean) {
        // The loading set breaks cycles: if a dependency leads back to a name still being loaded,
        // that call returns at once.
        if (loadedLibraries.contains(shortName) || loadingLibraries.contains(shortName)) return

        loadingLibraries.add(shortName)
        try {

        // On Android, "hermes" maps to "libhermes.so".
        val soName = System.mapLibraryName(shortName)


        // get transform raw deps
        val deps = SoLoader.getLibraryDependencies(soName)
        LogManager.logWarning("AOPHelper") {
            "try to load dependencies for $soName -> ${deps?.contentToString()}"
        }
        // Dependencies are handled first and with force false, so each is loaded here only when
        // its file exists in libDir. Names that unmapLibraryName rejects or turns blank are
        // skipped.
        deps?.forEach { mappedLibName ->
            unmapLibraryName(mappedLibName)?.let {
                if(it.isNotBlank()) {
                    loadLibraryAndDependencies(it, false)
                }
            }
        }


        // Only the top-level call from safelyLoadLibrary passes force as true.
        if (hasLibFile(soName) || force) {
            LogManager.logWarning("AOPHelper") {
                "load backup so ourself. so=${soName}."
            }
            SoLoader.loadLibrary(shortName)
            LogManager.logWarning("AOPHelper") {
                "load backup so success. so=${soName}"
            }
        } else {
            LogManager.logWarning("AOPHelper") {
                "system can load this so itself. so=${soName}."
            }
        }

        // The name is marked loaded even when the else branch loaded nothing. If an exception
        // escapes, it is not marked, and finally clears the loading mark so a later call can
        // retry.
        loadedLibraries.add(shortName)
        } finally {
            loadingLibraries.remove(shortName)
        }
    }

    fun unmapLibraryName(mappedLibName: String): String? {
        if(!mappedLibName.startsWith("lib") || !mappedLibName.endsWith(".so")){
            return null
        }
        return kotlin.runCatching {
            // Three characters are dropped from each end: "libfoo.so" gives "foo", and "lib.so"
            // gives "", which the caller skips as blank.
            mappedLibName.substring(3, mappedLibName.length - 3)
        }.getOrNull()
    }

    @JvmStatic
    fun loggerErrorForJava(e: Exception) {
        // This overload logs only the message under a fixed tag and shows no toast.
        LogManager.logInfo("AOPHelper") {
            e.message.toString()
        }
    }


    @JvmStatic
    fun createResizeOptions(
        width: Int,
        height: Int
    ) : ResizeOptions {
        // sizes below 1 are raised to 1
        return ResizeOptions(
            1.coerceAtLeast(width),
            1.coerceAtLeast(height)
        )
    }

    @JvmStatic
    fun getActivityPendingIntent(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent {
        val newFlags = correctFlags(flags)
        return PendingIntent.getActivity(context, requestCode, intent, newFlags)
    }

    @JvmStatic
    fun getBroadcastPendingIntent(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent {
        val newFlags = correctFlags(flags)
        return PendingIntent.getBroadcast(context, requestCode, intent, newFlags)
    }

    @JvmStatic
    fun getServicePendingIntent(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent {
        val newFlags = correctFlags(flags)
        return PendingIntent.getService(context, requestCode, intent, newFlags)
    }

    fun hasLibFile(soName: String): Boolean {
        // The file is looked for under the app's data directory in lib-main.
        val soFile = "$libDir/$soName"
        return FileUtils2.isOpenablePath(AppContextHolder.context, soFile)
    }

    val loadedLibraries = mutableSetOf<String>()
    val loadingLibraries = mutableSetOf<String>()

    /**
     * This path is computed once, from AppContextHolder.context, when the object is first used.
     */
    val libDir: String = "${AppContextHolder.context.applicationInfo.dataDir}/lib-main"



    /* new flags ---------->>>>>>>>
1、PendingIntent.FLAG_IMMUTABLE
2、PendingIntent.FLAG_MUTABLE

extra flags --------->>>>>>
1、PendingIntent.FLAG_CANCEL_CURRENT
2、PendingIntent.FLAG_NO_CREATE
3、PendingIntent.FLAG_ONE_SHOT
4、PendingIntent.FLAG_UPDATE_CURRENT
*/
    fun correctFlags(rawFlags: Int): Int {
        var newFlags = rawFlags
        // Below Android 12 (S), flags are returned unchanged.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S){
            return newFlags
        }

        // only need to fix on Android S and above
        val isImmutableOrMutableOK = ((newFlags and PendingIntent.FLAG_IMMUTABLE) != 0) || ((newFlags and PendingIntent.FLAG_MUTABLE) != 0)
        if(isImmutableOrMutableOK){
            LogManager.logWarning("AOPHelper"){
                "no need to correct pendingIntent flags. rawFlags=${rawFlags}."
            }
        } else {
            LogManager.logWarning("AOPHelper"){
                "need to correct pendingIntent flags. rawFlags=${rawFlags}."
            }
            // For example, FLAG_UPDATE_CURRENT alone becomes FLAG_UPDATE_CURRENT or
            // FLAG_IMMUTABLE, while flags already holding FLAG_MUTABLE are left as they are.
            newFlags = newFlags or PendingIntent.FLAG_IMMUTABLE
        }

        return newFlags
    }


}
