package com.dalveren.android.widgets.photoviewer.view

import android.app.Application
import android.content.Intent
import androidx.viewpager.widget.ViewPager
import appstate.AppContextHolder
import com.dalveren.android.widgets.photoviewer.data.PhotoData
import com.dalveren.android.widgets.photoviewer.data.PhotoViewData
import com.dalveren.foody.driver.id.R
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The full-screen photo viewer (/base/photo_view) that the chat opens: it pages through the photos
 * it is handed, starting at the one asked for, and a tap closes it; without photo data it closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PhotoViewActivityTest {

    private fun open(json: String?) = Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity::class.java).let {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication())
        if (json != null) it.putExtra(PhotoViewActivity.EXTRA_PHOTO_DATA, json)
        Robolectric.buildActivity(PhotoViewActivity::class.java, it).setup().get()
    }

    @Test
    fun thePhotosArePagedFromTheAskedOneAndATapCloses() {
        val photos = arrayListOf(PhotoData("a.jpg", 2), PhotoData("b.jpg", 2), PhotoData("c.jpg", 2))
        val activity = open(Gson().toJson(PhotoViewData(currentPosition = 1, photoDataList = photos)))

        val pager = activity.findViewById<ViewPager>(R.id.mvp_viewpager)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        assertFalse(activity.isFinishing)

        pager.getChildAt(0).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutPhotoDataTheViewerCloses() {
        assertTrue(open(null).isFinishing)
    }
}
