package com.dalveren.sz.drc.activity

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.grid.ImageLoader
import app.mediaselector.MediaSelectorConfig
import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * The media selector: the device's pictures come from MediaStore into the grid (Recents and one
 * folder per directory), a tap picks one, Next hands the picks back as JSON; past the most the
 * caller allows, a pick is refused with a toast.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaSelectorActivityTest {

    /** The subclass the app supplies (permissions granted, thumbnails not drawn). */
    class Selector : MediaSelectorActivity() {
        override fun requestOpenGalleryPermission(listener: PermissionListener2) = listener.onPermissionResult(true)
        override fun requestTakePicturePermission(listener: PermissionListener2) = listener.onPermissionResult(true)
        override val mImageViewLoader = object : ImageLoader {
            override fun loadImage(context: Context, imageView: AppCompatImageView, uri: Uri?) {}
            override fun reset() {}
            override fun cancel() {}
        }
    }

    /** The device's MediaStore images table: one row per picture on the disk. */
    class Images : ContentProvider() {
        companion object {
            var paths: List<File> = emptyList()
        }

        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                paths.forEachIndexed { i, file -> addRow(arrayOf<Any>(paths.size - i, file.path, "image/jpeg", 640, 480)) }
            }
        override fun getType(uri: Uri) = "image/jpeg"
        override fun insert(uri: Uri, values: ContentValues?) = ContentUris.withAppendedId(uri, 99)
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    private val pictures = listOf(File(app.filesDir, "DCIM/Camera/receipt.jpg"), File(app.filesDir, "Download/parcel.jpg"))

    private fun open(config: MediaSelectorConfig): Selector {
        AppContextHolder.setContext(app)
        MMKV.initialize(null, File(app.filesDir, "mmkv").path)
        pictures.forEach { it.parentFile!!.mkdirs(); it.writeText("jpeg") }
        Images.paths = pictures
        Robolectric.buildContentProvider(Images::class.java).create(MediaStore.AUTHORITY)
        val intent = Intent(app, Selector::class.java).putExtra(MediaSelectorActivity.EXTRA_PARAM, config)
        val controller = Robolectric.buildActivity(Selector::class.java, intent)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        grid(activity).let { rv -> repeat(1000) { if (rv.adapter!!.itemCount < 2) { ShadowLooper.idleMainLooper(); Thread.sleep(10) } } }
        grid(activity).measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid(activity).layout(0, 0, 1080, 1920)
        return activity
    }

    private fun grid(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rvGallery)

    private fun tap(activity: Activity, position: Int) {
        // A cell takes one tap within its throttle interval, so the clock moves on between taps.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        grid(activity).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun thePicturesShowAndThePickGoesBack() {
        val activity = open(MediaSelectorConfig(maxCount = 6))
        assertEquals(2, grid(activity).adapter!!.itemCount)

        tap(activity, 0)
        activity.findViewById<View>(R.id.btnNext).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val picks = shadowOf(activity).resultIntent.getStringExtra(MediaSelectorActivity.RESULT_MEDIA_LIST_DATA_KEY)!!
        assertTrue(picks, pictures.count { picks.contains(it.path) } == 1)
    }

    @Test
    fun aPickPastTheMostIsRefused() {
        val activity = open(MediaSelectorConfig(maxCount = 1))

        tap(activity, 0)
        tap(activity, 1)

        assertEquals("You can select up to 1 items", ShadowToast.getTextOfLatestToast())
    }
}
