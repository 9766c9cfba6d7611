package location3

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.permission.PermissionProvider
import com.dalveren.foody.driver.id.R
import location.listener.LocationListener2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import permission.PermissionStore

/** The live chat's location request: the permission is asked for, and its answer ends the request. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LocationPermissionTest {

    @Test
    fun deniedPermissionCompletesTheRequest() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val provider = PermissionProvider(PermissionStore(activity.getSharedPreferences("permissionRequestedStore", Context.MODE_PRIVATE)))
        var completed = false
        LocationPermissionHandler(LocationServicesListener()).requestPermission(activity, provider, false, true,
            object : LocationListener2 {
                override fun onComplete() {
                    completed = true
                }

                override fun onFailure(errorCode: Int) {}
            })

        val asked = shadowOf(activity).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(android.Manifest.permission.ACCESS_FINE_LOCATION))
        provider.onRequestPermissionsResult(activity, asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })

        assertTrue(completed)
    }

    @Test
    fun locationPromptReportsTheSettingsButton() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val answers = ArrayList<Boolean>()
        LocationServicesListener().showLocationPrompt(activity, false, false, object : LocationResultListener {
            override fun onLocationSettingsResult(positive: Boolean) {
                answers.add(positive)
            }
        })

        val root = ShadowDialog.getLatestDialog().window!!.decorView
        findButton(root, activity.getString(R.string.locationPromptPositive))!!.performClick()

        assertEquals(listOf(true), answers)
    }

    private fun findButton(view: View, text: String): Button? {
        if (view is Button && view.text.toString() == text) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findButton(view.getChildAt(i), text)?.let { return it }
            }
        }
        return null
    }
}
