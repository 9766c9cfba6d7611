package com.dalveren.foody.driver.order

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.binding.CameraBottomBarBinding
import app.delivery.model.DriverDeliveryOrder
import app.order.ui.OrderCompletionViewModel
import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import order.model.OrderCompleteInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The complete pop's layout as OrderCompletePopView binds it: the view model's title, earning and
 * button text show, and the button ends the pop.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OrderCompletePopBindingTest {

    @Test
    fun theLastOrderCompletedShowsItsEarningAndItsButtonEndsThePop() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AppContextHolder.setContext(activity.applicationContext)
        MMKV.initialize(activity)
        val binding = DataBindingUtil.setContentView<CameraBottomBarBinding>(activity, R.layout.activity_order_complete)
        val viewModel = OrderCompletionViewModel()
        viewModel.setOrderInfo(OrderCompleteInfo(shippingFee = "800000000", serviceType = 1,
            driverDeliveryOrder = Gson().fromJson("""{"id":"5002","total_num":1,"complete_num":1}""", DriverDeliveryOrder::class.java)))
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = activity
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Order Completed", binding.titleView.text.toString())
        assertEquals("You Earned", binding.descriptionView.text.toString())
        assertEquals("Rp8.000", binding.priceView.text.toString())

        // the button's clicks are throttled (600 ms from the clock's start)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        binding.appCompatLabel.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, viewModel.getCompletionSignal().value)
    }
}
