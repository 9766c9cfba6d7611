/*
 * Shows a one-line system notice in a chat for order events. Construction inflates the
 * SystemNoticeBinding layout into this view. bind then picks a localized string from the message's
 * notifyType, for delivered or canceled orders.
 */
package chatnotice

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.SystemNoticeBinding
import com.dalveren.foody.driver.id.R
import com.dalveren.protocol.shop.ChatNotificationType
import im.message.ChatNotificationMessage

class SystemNoticeView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr), ChatItemView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    init {
        initBinding(context)
    }

    /**
     * This has no initializer, so the value set from init above is kept. Property initializers and
     * init blocks run in source order, so adding an initializer here would run after init and
     * replace the binding.
     */
    private lateinit var mBinding: SystemNoticeBinding

    companion object {
        private val ERROR_TEXT = SpannableString("Type miss match error, please check")
            .apply {
                setSpan(ForegroundColorSpan(Color.RED), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
    }

    override fun bind(data: ChatNotificationMessage) {
        // notifyType holds the raw code, so it is matched against each enum's value. Any other
        // type leaves the text the view already shows.
        when (data.notifyType) {
            ChatNotificationType.NOTI_TYPE_ORDER_DELIVERED.value -> {
                mBinding.noticeText.text =
                    context.getString(R.string.chat_sys_notification_msg_order_completed)
            }
            ChatNotificationType.NOTI_TYPE_ORDER_CANCELED.value -> {
                mBinding.noticeText.text =
                    context.getString(R.string.chat_sys_notification_msg_order_cancel)
            }
        }
    }

    fun initBinding(context: Context) {
        // Passing this with attach set to true adds the inflated layout as a child of this view.
        mBinding = SystemNoticeBinding.inflate(LayoutInflater.from(context), this, true)
    }
}
