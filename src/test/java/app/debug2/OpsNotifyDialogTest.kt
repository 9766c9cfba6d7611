package app.debug2

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.fragment.app.FragmentActivity
import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The debug page's ops notification dialog: a button posts its sample notification and closes the dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OpsNotifyDialogTest {

    @Test
    fun theZoomButtonPostsItsNotificationAndCloses() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = OpsNotifyDialog()
        dialog.show(screen.supportFragmentManager, "ops")
        shadowOf(android.os.Looper.getMainLooper()).idle()

        dialog.requireView().findViewById<android.view.View>(R.id.btn_zoom).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, posted.size)
        assertEquals("zoom title", shadowOf(posted[0]).contentTitle.toString())
        assertNull(screen.supportFragmentManager.findFragmentByTag("ops"))
    }
}
