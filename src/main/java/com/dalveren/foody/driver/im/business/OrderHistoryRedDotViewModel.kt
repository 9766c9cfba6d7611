package com.dalveren.foody.driver.im.business

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Main's red dot on the order-history menu entry: shown while the home page reports ongoing
 * orders (OngoingOrderModule), hidden when there are none or the fetch failed. The React module
 * calls in from its own thread, hence postValue.
 */
class OrderHistoryRedDotViewModel : ViewModel() {

    private val redDot = MutableLiveData(false)
    val redDotVisible: LiveData<Boolean> = redDot

    fun onFetchOngoingOrdersSuccess(ongoingOrders: List<*>) {
        redDot.postValue(ongoingOrders.isNotEmpty())
    }

    fun onFetchOngoingOrdersFailed() {
        redDot.postValue(false)
    }
}
