package com.dalveren.foody.driver.gallery

import android.Manifest
import android.app.Application
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import app.mediaselector.MediaSelectorConfig
import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import com.dalveren.sz.drc.activity.MediaSelectorActivity
import com.tencent.mmkv.MMKV
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import start.AppRunner
import start.MediaStoreProvider

/**
 * The gallery picker's camera icon: it asks for the camera permission; allowed, the system camera is asked to
 * take a picture into a new album entry; denied, nothing opens.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class PhotoSelectorCameraTest {

    private fun openAndTapCamera(allow: Boolean): PhotoSelectorActivity {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.setContext(app)
        MMKV.initialize(null, Files.createTempDirectory("mmkv").toFile().absolutePath)
        MediaStoreProvider.install(Files.createTempDirectory("storage").toFile())
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val intent = Intent(app, PhotoSelectorActivity::class.java)
            .putExtra(MediaSelectorActivity.EXTRA_PARAM, MediaSelectorConfig(maxCount = 1))
        val activity = Robolectric.buildActivity(PhotoSelectorActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        activity.findViewById<View>(R.id.iconTakePicture).performClick()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions.single())
        // the system's permission dialog, which the answer below stands for
        while (shadowOf(activity).nextStartedActivityForResult != null) continue
        if (allow) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(if (allow) 0 else -1))
        repeat(100) {
            if (shadowOf(activity).peekNextStartedActivityForResult() == null) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        }
        return activity
    }

    @Test
    fun anAllowedCameraTakesThePictureIntoTheAlbum() {
        val started = shadowOf(openAndTapCamera(true)).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.action)
        val output = started.intent.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals(MediaStore.AUTHORITY, output.authority)
    }

    @Test
    fun aDeniedCameraOpensNothing() {
        assertNull(shadowOf(openAndTapCamera(false)).nextStartedActivityForResult)
    }
}
