package com.dalveren.react.sdk.multi

import com.dalveren.react.sdk.packagemanager.app.AppRecord
import java.io.File

/**
 * Finds the bundle file of an app: the downloaded one under filesDir/<release_rn|debug_rn>/miniapps/<name>/<version>
 * when it is there, else the one shipped in the APK's assets.
 */
class MultiBundleLoader(private val filesDir: File, private val debugBundle: Boolean) {

    interface MainBundleLoaderListener {
        fun onFail(errorMessage: String)

        /** loadBefore: the bundle was already loaded before this call. */
        fun onLoadSuccess(loadBefore: Boolean)
    }

    interface BundleLoaderListener {
        fun onBeginLoading()
        fun onRender()
        fun onFirstLoad()
        fun onEndLoading()
        fun onUIError()
    }

    fun bundleFile(appRecord: AppRecord): String {
        val type = if (debugBundle) "debug_rn" else "release_rn"
        val downloaded = File(filesDir, "$type/miniapps/${appRecord.name}/${appRecord.version}/$BUNDLE_FILE")
        return if (downloaded.exists()) downloaded.absolutePath else "assets://${appRecord.name}.$BUNDLE_FILE"
    }

    companion object {
        private const val BUNDLE_FILE = "android.bundle"

        /** "@brand-rn/main/HOME" is in app "main"; a name without "/" is the app's own name. */
        @JvmStatic
        fun getAppName(moduleName: String): String {
            val paths = moduleName.split("/")
            return if (paths.size > 1) paths[1] else moduleName
        }
    }
}
