package app.calretia.handler

import android.app.Activity
import android.webkit.WebView
import com.dalveren.sz.library.calretia.bridge.entity.MediaCleanWithTimeRequest
import com.dalveren.sz.library.calretia.sql.MediaInfoEntity
import com.dalveren.sz.library.calretia.sql.SqlHelper
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The page's media clean-up: rows stored before the timestamp go, later ones stay. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MediaCleanUpTest {

    @Test
    fun cleanUpDropsOnlyRowsBeforeTimestamp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val handler = CleanUpWithTimestampHandler(activity)
        handler.bind(WebView(activity), null)
        val store = SqlHelper.getInstance()
        store.save(MediaInfoEntity("old", 2, 1, 1, originalPath = "/a.mp4", lastModefyTimestamp = 9_000L))
        store.save(MediaInfoEntity("new", 2, 1, 1, originalPath = "/b.mp4", lastModefyTimestamp = 11_000L))

        handler.handle(MediaCleanWithTimeRequest(10_000L))

        assertNull(store.queryById("old"))
        assertNotNull(store.queryById("new"))
    }
}
