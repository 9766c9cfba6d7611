/*
 * Shows a chat notification's action text as HTML in an inflated reminder layout. Construction
 * inflates the binding before any bind call. bind turns line breaks into HTML breaks, parses the
 * result and passes it to the reminder view. A null action or a parse that throws leaves the view
 * unchanged.
 */
package chatnotice

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ChatSystemReminderBinding
import im.message.ChatNotificationMessage

class RichTextView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr), ChatItemView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    init {
        initBinding(context)
    }

    lateinit var mBinding: ChatSystemReminderBinding

    override fun bind(data: ChatNotificationMessage) {
        data.action
            ?.let {
                // Html parsing folds raw newlines into spaces, so CRLF and LF become <br/> first.
                kotlin.runCatching { Html.fromHtml(it.replace(NEWLINE_REGEX, "<br/>")) }.getOrNull()
            }?.let {
                mBinding.reminderContent.setReminderText(it)
            }
    }

    fun initBinding(context: Context) {
        mBinding = ChatSystemReminderBinding.inflate(LayoutInflater.from(context), this, true)
    }

    companion object {
        val NEWLINE_REGEX = "(\r\n|\n)".toRegex()
    }
}
