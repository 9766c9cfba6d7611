/*
 * Shows three notification switches, for push, sound and vibration, whose touch listeners toggle
 * each switch by hand and copy its new state into the matching view model value. onCreate inflates
 * the data-bound layout and hands the binding the view model, a navigator, the activity itself and
 * the lifecycle owner, then sets the toolbar title. Each time the screen resumes, it reports a
 * "view" operation through trackToggle.
 */
package com.dalveren.foody.driver.setting.notification

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.DataBindingUtil
import base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import app.binding.NotificationSettingsBinding
import notificationsettings.NotificationSettingsNavigator
import notificationsettings.NotificationSettingsViewModel

@Route(path = "/driver/notification_settings")
class NotificationSettingsActivity : BaseActivity() {
    private val mViewModule: NotificationSettingsViewModel by viewModels()

    /**
     * Returning true consumes every touch event, so the switch never toggles by itself; it flips
     * only on ACTION_UP, once per gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    val pushNotificationListener = View.OnTouchListener { view, motionEvent ->
        when (motionEvent.action) {
            MotionEvent.ACTION_UP -> {
                // The switch is flipped first and then read back, so the view model gets the new
                // state: a switch that was off turns on and true is stored.
                findViewById<SwitchCompat>(R.id.btn_push_notification)
                    .setChecked(!findViewById<SwitchCompat>(R.id.btn_push_notification).isChecked)
                mViewModule.pushNotificationEnabled.value =
                    findViewById<SwitchCompat>(R.id.btn_push_notification).isChecked
            }
        }
        true
    }

    /**
     * Works like the push listener, but for the sound switch and soundEnabled.
     */
    @SuppressLint("ClickableViewAccessibility")
    val soundNotificationListener = View.OnTouchListener { view, motionEvent ->
        when (motionEvent.action) {
            MotionEvent.ACTION_UP -> {
                findViewById<SwitchCompat>(R.id.btn_sound_notification)
                    .setChecked(!findViewById<SwitchCompat>(R.id.btn_sound_notification).isChecked)
                mViewModule.soundEnabled.value =
                    findViewById<SwitchCompat>(R.id.btn_sound_notification).isChecked
            }
        }
        true
    }

    /**
     * Works like the push listener, but for the vibration switch and vibrationEnabled.
     */
    @SuppressLint("ClickableViewAccessibility")
    val vibrationNotificationListener = View.OnTouchListener { view, motionEvent ->
        when (motionEvent.action) {
            MotionEvent.ACTION_UP -> {
                findViewById<SwitchCompat>(R.id.btn_vibration_notification)
                    .setChecked(!findViewById<SwitchCompat>(R.id.btn_vibration_notification).isChecked)
                mViewModule.vibrationEnabled.value =
                    findViewById<SwitchCompat>(R.id.btn_vibration_notification).isChecked
            }
        }
        true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout resource is missing, the exception is logged, the activity is finished and
        // onCreate returns before any binding or toolbar setup.
        val binding: NotificationSettingsBinding = try {
            DataBindingUtil.setContentView(
                this,
                R.layout.activity_notification_settings
            )
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        binding.settingsState = mViewModule
        binding.actions = NotificationSettingsNavigator(this)
        binding.activity = this
        // The lifecycle owner lets the layout follow observable view model values while the
        // activity is active.
        binding.lifecycleOwner = this

        val toolbar = findViewById<RobotoToolBar>(R.id.toolbar)
        adaptImmersion(toolbar, resources.getString(R.string.notification_settings))
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from another screen reports a view again.
        mViewModule.trackToggle(operation = "view")
    }
}
