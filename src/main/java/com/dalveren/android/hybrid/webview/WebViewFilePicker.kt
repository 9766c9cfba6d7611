package com.dalveren.android.hybrid.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback

/**
 * Lets a page's file input pick files: opens the system picker and hands the chosen files back to
 * the web view's callback (an empty answer when the picker is cancelled or missing).
 */
class WebViewFilePicker(private val activity: Activity) {
    private var uploadCallback: ValueCallback<Array<Uri>>? = null
    private var singleUploadCallback: ValueCallback<Uri>? = null

    fun setUploadCallback(callback: ValueCallback<Array<Uri>>?) {
        uploadCallback = callback
        open(true)
    }

    fun setSingleUploadCallback(callback: ValueCallback<Uri>?) {
        singleUploadCallback = callback
        open(false)
    }

    private fun open(multiple: Boolean) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("*/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            deliver(emptyArray())
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) return
        val uris = if (resultCode != Activity.RESULT_OK || data == null) {
            emptyArray()
        } else {
            val clip = data.clipData
            if (clip != null) Array(clip.itemCount) { clip.getItemAt(it).uri } else listOfNotNull(data.data).toTypedArray()
        }
        deliver(uris)
    }

    private fun deliver(uris: Array<Uri>) {
        uploadCallback?.onReceiveValue(uris)
        singleUploadCallback?.onReceiveValue(uris.firstOrNull())
        uploadCallback = null
        singleUploadCallback = null
    }

    companion object {
        const val REQUEST_CODE = 0x4F1
    }
}
