/*
 * Shows a system settings screen bound to a view model and a back-button listener through data
 * binding. On creation it inflates the layout, then wires the camera and display-over-other-apps
 * rows and their switches to shared listeners. Each listener flips its switch by hand and passes
 * the new state to the view model. Permission results go to the view model. Permission states are
 * re-read on every start, and a page view is logged on every resume.
 */
package com.dalveren.foody.driver.setting

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import base.BaseActivity
import app.binding.SystemSettingsBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.ui.SwitchCompatCompoundListener
import app.util3.setThrottledClickListener as setDebouncedClickListener
import app.util3.setThrottledTouchListener as setDebouncedSwitchListener

@Route(path = "/driver/system_settings")
class SystemSettingsActivity : BaseActivity() {

    private val viewModel by viewModels<SystemSettingsViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout resource is missing, the exception is logged, the activity is finished and
        // onCreate returns before any binding or listener setup.
        val binding = try {
            DataBindingUtil.setContentView<SystemSettingsBinding>(
                    this,
                    R.layout.activity_system_settings)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }

        binding.setViewModel(viewModel)
        binding.setListener(SystemSettingsListener())
        binding.setActivity(this)
        // Without a lifecycle owner, bound LiveData expressions in the layout would not update the
        // views.
        binding.lifecycleOwner = this

        adaptImmersion(toolbar, resources.getString(R.string.system_settings))

        // The same listener object is given to both the row and its switch, so a click on the row
        // or a touch on the switch runs this lambda.
        val cameraAccessSwitchListener = SwitchCompatCompoundListener(
                switch_access_camera,
                {
                    // The switch is inverted before the call, so the view model gets the new
                    // value: an unchecked switch sends true.
                    switch_access_camera.let {
                        it.isChecked = !it.isChecked
                    }
                    viewModel.onClickedCameraSwitch(
                            this,
                            switch_access_camera.isChecked
                    )
                }
        )
        access_camera.setDebouncedClickListener(cameraAccessSwitchListener)
        switch_access_camera.setDebouncedSwitchListener(cameraAccessSwitchListener)

        val displayOverSwitchListener = SwitchCompatCompoundListener(
                switch_display_over_other_apps,
                {
                    switch_display_over_other_apps.let {
                        it.isChecked = !it.isChecked
                    }
                    viewModel.onClickedDisplayOverSwitch(
                            this,
                            switch_display_over_other_apps.isChecked
                    )
                }
        )
        display_over_other_apps.setDebouncedClickListener(displayOverSwitchListener)
        switch_display_over_other_apps.setDebouncedSwitchListener(displayOverSwitchListener)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The activity is passed along with the unchanged request code, permissions and results.
        viewModel.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    // Consumes every touch; the switch is toggled by hand on release and the view model is told
    @SuppressLint("ClickableViewAccessibility")
    val albumAccessSwitchListener = View.OnTouchListener { _, event ->
        if (null != event && event.action == MotionEvent.ACTION_UP) {
            switch_access_album.let {
                it.isChecked = !it.isChecked
            }
            viewModel.onClickedAlbumSwitch(
                    this,
                    switch_access_album.isChecked
            )
        }
        // Returning true consumes every event, so the switch's own touch handling never toggles it
        // a second time.
        true
    }

    override fun onResume() {
        super.onResume()

        // This runs on each resume, so coming back from another screen logs another view.
        viewModel.logPageView(action = "view")
    }

    override fun onStart() {
        super.onStart()

        // This runs on every start, so permissions changed elsewhere while the activity was
        // stopped are shown on return.
        viewModel.refreshPermissionStates(this)
    }

    inner class SystemSettingsListener {

        /**
         * Called from the layout through the listener bound in onCreate.
         */
        fun onBack() {
            onBackPressed()
        }
    }
}
