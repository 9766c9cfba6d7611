/*
 * Shows a full-screen ImageBrowserView built from the intent's "media" list, starting at
 * "curIndex", and finishes when that list is null or empty. On back press it returns the view's
 * result intent with RESULT_OK and finishes. The view is released in onDestroy.
 */
package com.dalveren.sz.library.livechat.view.fullscreen

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.Window
import androidx.fragment.app.FragmentActivity
import media.MediaItem

class ImageBrowserActivity : FragmentActivity() {
    @JvmField
    var browserView: ImageBrowserView? = null
    /**
     * Ignores the requested value and always applies SCREEN_ORIENTATION_USER.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Falls back to index 0 when the extras are missing.
        val curIndex = intent?.extras?.getInt("curIndex") ?: 0
        val medias = intent?.extras?.getParcelableArrayList<MediaItem>("media")
        if (medias.isNullOrEmpty()) {
            Log.i("ImageBrowserActivity", "medias is null")
            finish()
        }
        browserView = if (medias != null) {
            ImageBrowserView(this, curIndex, medias)
        } else null
        browserView?.let { setContentView(it) }
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK, browserView?.getResultIntent())
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        browserView?.release()
    }
}
