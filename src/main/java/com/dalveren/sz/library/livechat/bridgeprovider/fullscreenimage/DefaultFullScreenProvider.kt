/*
 * Turns a full-screen image request into a list of media items and opens the image browser
 * activity to show them. handleRequest prefers the request's media list, building a video or an
 * image item for each entry, and falls back to treating plain URLs as images. The list and the
 * starting index go to the activity in an intent bundle, and the launch uses a fixed request code.
 */
package com.dalveren.sz.library.livechat.bridgeprovider.fullscreenimage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import app.module.base.RequestHandler
import app.bridge.fullscreen.FullScreenImageRequest
import app.utils.getFragmentActivity
import com.dalveren.sz.library.livechat.view.fullscreen.ImageBrowserActivity
import media.MediaItem

class DefaultFullScreenProvider(private val context: Context) : RequestHandler {
    companion object {
        private const val TAG: String = "FullScreenProvider"
        private const val MEDIA: String = "media"
        private const val CUR_INDEX: String = "curIndex"
        private const val REQUEST_CODE: Int = 490
    }

    override fun handleRequest(req: FullScreenImageRequest) {

        Log.i(TAG, "showFullScreen req: $req")
        var mediaList: ArrayList<MediaItem?>? = null
        // The media list is used only when it is non-null and has entries, so an empty list falls
        // through to the URL branch.
        if (req.mediaList() != null && true != req.mediaList()?.isEmpty()) {
            // Any null item returned by the MediaItem factories is filtered out, so the list
            // passed on can be shorter than the request's list.
            req.mediaList()?.let { mediaList = ArrayList(it.map { item -> if (item.isVideo()) MediaItem.video(item.url(), item.thumbnailUrl(), 0, item.duration()) else MediaItem.image(item.url()) }.filter { item -> null != item }) }
        } else {
            req.urls()?.let { mediaList = ArrayList(it.map { item -> MediaItem.image(item) }.filter { item -> null != item }) }
        }
        // The launch needs a fragment activity found from the context; when none is found, nothing
        // is opened and the request is dropped after logging.
        val act = context?.getFragmentActivity()
        if (act != null) {
            val intent = Intent(context, ImageBrowserActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(CUR_INDEX, req.curIndex())
            // When neither source yields a list, the bundle carries only the index.
            mediaList?.let { bundle.putParcelableArrayList(MEDIA, ArrayList(it)) }
            intent.putExtras(bundle)
            act.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
