package passcode

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * One place of the pass-code input: shows the digit typed into it while its text is set, a filled
 * dot once it is selected (a digit entered) and a hollow ring while empty. The last place of the
 * row draws no gap after it.
 */
class DotView @JvmOverloads constructor(context: Context, private val isLast: Boolean = false) :
    AppCompatTextView(context) {

    private val dotSize = (14 * resources.displayMetrics.density).toInt()
    private val dot = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setSize(dotSize, dotSize)
    }

    init {
        gravity = Gravity.CENTER
        textSize = 20f
        if (!isLast) {
            setPadding(0, 0, (4 * resources.displayMetrics.density).toInt(), 0)
        }
        updateState(false)
    }

    /** Draws the dot filled when [selected] and no digit is shown, else as an empty ring. */
    fun updateState(selected: Boolean) {
        if (!text.isNullOrEmpty()) {
            setCompoundDrawables(null, null, null, null)
            return
        }
        dot.setColor(if (selected) FILLED else 0)
        dot.setStroke((2 * resources.displayMetrics.density).toInt(), FILLED)
        dot.setBounds(0, 0, dotSize, dotSize)
        setCompoundDrawables(null, dot, null, null)
    }

    private companion object {
        const val FILLED = 0xFF1F2937.toInt()
    }
}
