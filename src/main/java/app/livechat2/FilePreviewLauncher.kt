/*
 * Satisfies the Downloader interface by opening FilePreviewActivity with the URL and file name as
 * extras instead of fetching anything. It starts the activity only when getFragmentActivity finds
 * an activity for the context.
 */
package app.livechat2

import android.content.Context
import android.content.Intent
import app.download.DownloadCallback
import app.utils.getFragmentActivity
import com.dalveren.sz.library.livechat.view.filepreview.FilePreviewActivity
import download.Downloader

class FilePreviewLauncher(private val context: Context) : Downloader {

    override fun download(url: String, fileName: String?, callback: DownloadCallback?) {
        val intent = Intent()
        intent.setClass(context, FilePreviewActivity::class.java)
        intent.putExtra("FILE_URL", url)
        intent.putExtra("FILE_NAME", fileName)
        context.getFragmentActivity()?.startActivity(intent)
    }
}
