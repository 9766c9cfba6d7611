package com.dalveren.foody.driver.order

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.binding.ActivityAssignOrderBinding
import app.ntp.NtpTimeProvider
import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.order.assiged.FoodSingleAssignViewModel
import com.tencent.mmkv.MMKV
import delivery.FoodSingleAssignmentPush
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The food assign pop's layout as its pop view binds it: the accept button shows the view model's
 * count down, and a click on it starts the accept.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AssignOrderPopBindingTest {

    @Test
    fun theAcceptButtonShowsTheCountDownAndStartsTheAccept() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AppContextHolder.setContext(activity.applicationContext)
        MMKV.initialize(activity)
        val binding = DataBindingUtil.setContentView<ActivityAssignOrderBinding>(activity, R.layout.activity_assign_order)
        val viewModel = FoodSingleAssignViewModel()
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = activity
        // an auto-taken order: the accept sends no take request
        val order = FoodSingleAssignmentPush(assignType = 1, token = "tk1", takeDuration = 30000,
            takeEndTime = (NtpTimeProvider.ntpTime + 60000).toString(), autoTakeEnabled = 1)
        viewModel.bindOrder(order.toOrderModel())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("ACCEPT(30s)", binding.acceptBtn.text.toString())

        binding.acceptBtn.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, viewModel.acceptLoading.value)
        assertEquals("", binding.acceptBtn.text.toString())
    }
}
