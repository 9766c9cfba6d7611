/*
 * Connects WebView file-chooser requests to FilePicker. Either entry point stores the WebView's
 * callback, asks permissionProvider for "storage" if one is set, and then opens a single-selection
 * picker with this object as listener. FilePicker later answers through onFilesSelected or
 * onError, which deliver to whichever stored callback is set and then clear it. The permission
 * outcome is not checked, so the picker opens whether or not access was granted.
 */
package webview.filepicker

import android.app.Activity
import android.net.Uri
import android.webkit.ValueCallback
import android.widget.Toast
import app.webview4.LiveChatSdk
import com.dalveren.foody.driver.id.R
import com.dalveren.sz.livechatcontainer.manager.webviewfilepicker.IPermissionProvider
import java.io.File

class FileChooserClient(private val activity: Activity) : FileSelectionListener {
    /**
     * Results only arrive if the host activity passes its activity results to
     * fileChooser.onActivityResult. Content without a readable file path is copied into filesDir.
     */
    val fileChooser = FilePicker(File(activity.application.filesDir.path))

    private var filePathCallback: ValueCallback<Uri>? = null
    private var filePathCallbacks: ValueCallback<Array<Uri>>? = null

    var permissionProvider: IPermissionProvider? = null

    override fun onFilesSelected(files: List<FileData2>) {
        // FilePicker calls this only with a non-empty list, and selection is single, so files[0]
        // is the one chosen file.
        filePathCallback?.onReceiveValue(Uri.parse(files[0].uri))
        filePathCallback = null
        filePathCallbacks?.onReceiveValue(arrayOf(Uri.parse(files[0].uri)))
        filePathCallbacks = null
    }

    @Suppress("unused")
    fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String) {
        filePathCallback = uploadMsg
        val permissionProvider = permissionProvider

        if (permissionProvider != null) {
            permissionProvider.requestPermission(activity,
                listOf("storage"),
                object : IPermissionProvider.PermissionListener {
                    override fun onPermissionResult(
                        result: List<Boolean>?,
                        authorizationStatus: List<Int>?,
                        popupTapAction: IPermissionProvider.PopupTapAction
                    ) {
                        // The single acceptType is wrapped in a list. An empty string makes
                        // FilePicker accept all types, while "image/png" is kept as a MIME type.
                        launchFilePicker(listOf(acceptType))
                    }
                })
        } else {
            launchFilePicker(listOf(acceptType))
        }
    }

    @Suppress("unused")
    fun onShowFileChooser(uploadMsg: ValueCallback<Array<Uri>>?, acceptTypes: Array<String>) {
        filePathCallbacks = uploadMsg

        val acceptedTypes = acceptTypes.toList()
        val permissionProvider = permissionProvider

        if (permissionProvider != null) {
            permissionProvider.requestPermission(activity,
                listOf("storage"),
                object : IPermissionProvider.PermissionListener {
                    override fun onPermissionResult(
                        result: List<Boolean>?,
                        authorizationStatus: List<Int>?,
                        popupTapAction: IPermissionProvider.PopupTapAction
                    ) {
                        launchFilePicker(acceptedTypes)
                    }
                })
        } else {
            launchFilePicker(acceptedTypes)
        }
    }

    private fun launchFilePicker(acceptedTypes: List<String>) {
        fileChooser.openFilePicker(
            activity,
            acceptedTypes,
            false,
            this
        )
    }

    override fun onError(errorCode: Int, message: String) {
        // Each pending callback is answered once with null, then cleared so it cannot be
        // reused.
        filePathCallbacks?.let {
            it.onReceiveValue(null)
            filePathCallbacks = null
        }
        filePathCallback?.let {
            it.onReceiveValue(null)
            filePathCallback = null
        }

        // FilePicker sends code 2 when none of the chosen files matched the accepted types. The
        // toast is posted only if LiveChatSdk has an instance.
        if (errorCode == 2) {
            LiveChatSdk.getInstance()?.post(object :Runnable{
                override fun run(){
                    Toast.makeText(
                        activity,
                        R.string.message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
        }
    }
}
