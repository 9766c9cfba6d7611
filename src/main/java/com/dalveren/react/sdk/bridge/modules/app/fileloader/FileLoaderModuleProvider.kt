package com.dalveren.react.sdk.bridge.modules.app.fileloader

import android.content.Context
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.protocol.FileData

/**
 * Reads text files shipped in the APK's assets for JS.
 */
open class FileLoaderModuleProvider(private val context: Context) {
    open fun loadTextAsset(filename: String?, promise: PromiseResolver<FileData>) {
        val content = context.assets.open(requireNotNull(filename)).bufferedReader().use { it.readText() }
        promise.resolve(FileData(content, content.length))
    }
}
