package app.chat.view

import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo

/**
 * The chat header's side of the chat screen: it gets the conversation's card info once loaded and
 * the order the chat was opened for.
 */
interface ConvInfoListener {
    fun onConvInfo(convInfo: ConvInfo)

    fun onOrderAction(orderType: Int, orderCode: String)
}
