/*
 * Previews the file named by the FILE_URL extra and finishes at once if that extra is absent.
 * initView binds the preview view and view model and subscribes to download state before it calls
 * setUri. setUri chooses between an immediate local preview, a download into the app's file_picker
 * folder, or an error toast that closes the screen. Download progress and success update the
 * preview view only when their URL matches this screen's URL.
 */
package com.dalveren.sz.library.livechat.view.filepreview

import android.net.Uri
import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.livechat.LiveChat
import com.dalveren.foody.driver.id.R
import app.loading.BaseContentActivity
import file.preview.FilePreviewFactory
import app.utils.ToastManager
import java.io.File
import java.io.IOException

class FilePreviewActivity : BaseContentActivity() {

    companion object {
        private const val TAG = "FilePreviewActivity"
    }

    private var fileUri: Uri? = null

    private var localFile: File? = null

    private var previewView: FilePreviewView? = null

    private val fileUriHelper = FilePreviewFactory(LiveChat.packageName + ".provider")

    private lateinit var viewModel: FilePreviewViewModel

    override fun initView() {
        val url = intent.getStringExtra("FILE_URL")
        val fileName = intent.getStringExtra("FILE_NAME")
        if (url == null) {
            Log.i(TAG, "url == null")
            finish()
            return
        }
        previewView = findViewById(R.id.preview_view)
        viewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        ).get(FilePreviewViewModel::class.java).init()

        // Errors close the screen whatever their URL, while progress and success are ignored
        // unless they carry this screen's URL.
        viewModel.downloadData.observe(this, Observer {
            when (it) {
                is FilePreviewViewModel.DownloadState.ErrorState -> showNetworkError()
                is FilePreviewViewModel.DownloadState.ProgressState -> if (it.getUrl() == url){
                    previewView?.setProgress(it.getProgress())
                }
                is FilePreviewViewModel.DownloadState.SuccessState -> if (it.getUrl() == url){
                    previewView?.showPreview(fileUriHelper, it.getFilePath())
                }
            }
        })
        // Must come after the view model setup, because http(s) URLs call viewModel.downloadFile.
        setUri(url)
    }

    private fun ensureFolder(strFolder: String) {
        val folder = File(strFolder)
        // If a plain file sits at this path, mkdirs fails and the method returns without a folder.
        // A new folder gets a .nomedia marker so media scanners skip it, and any IOException while
        // creating the marker is ignored.
        if (!(folder.isDirectory && folder.exists())) {
            if (!folder.mkdirs()) {
                return
            }
            try {
                val nomedia = File(folder.path + File.separator + ".nomedia")
                if (!nomedia.exists()) {
                    nomedia.createNewFile()
                }
            } catch (e: IOException) {
            }
        }
    }

    private fun getFilePickerDir(): String {
        // Resolves to the file_picker folder under filesDir and creates it on demand.
        val dirPath = File(application.filesDir.path, "file_picker").path
        ensureFolder(dirPath)
        return dirPath
    }

    private fun setUri(uriString: String) {
        Log.i(TAG, "setUri： ${uriString}")
        val uri = Uri.parse(uriString)
        fileUri = uri
        val scheme = uri.scheme
        // scheme-less paths and file URIs are previewed directly, http(s) URIs are downloaded first
        if ((scheme.isNullOrEmpty() && uri.isHierarchical) || uri.scheme == "file") {
            localFile = File(uri.path!!)
            previewView?.showPreview(fileUriHelper, uriString)
        } else if (uri.scheme != "http" && uri.scheme != "https") {
            showNetworkError()
        } else {
            viewModel.downloadFile(uriString, getFilePickerDir())
        }
    }

    private fun showNetworkError() {
        var message = resources.getString(R.string.network_error)
        ToastManager.makeToast(this, message, iconResId = R.drawable.icon_toast_error)
        // Finishes the activity after the toast, so every error ends the preview.
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.sl_activity_default
    }
}
