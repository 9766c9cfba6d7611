/*
 * Builds one row of an action sheet. The constructor inflates the item layout into this
 * ConstraintLayout and fills it from an ActionSheetItem. bind fixes the row at full width and 54dp
 * tall, using params typed for a LinearLayout parent. It also pads 15dp on each side and paints
 * the row white. With a null item, the inflated views keep their layout defaults.
 */
package ui.actionsheet

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem

class ActionSheetItemView : ConstraintLayout {

    /**
     * Both sizes are converted once per view through the app context's density.
     */
    private val itemHeight = 54f.dpToPx()
    private val horizontalPadding = 15f.dpToPx()

    constructor(actionSheetItem: ActionSheetItem, showDivider: Boolean, context: Context?) : super(context) {
        bind(actionSheetItem, showDivider, context)
    }

    fun bind(actionSheetItem: ActionSheetItem?, showDivider: Boolean, context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.action_sheet_dialog_item, this)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            itemHeight)
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
        setLayoutParams(layoutParams)
        setBackgroundColor(Color.WHITE)
        actionSheetItem?.let { it ->
            val ivIcon = findViewById<ImageView>(R.id.iv_icon)
            // An icon id of zero or below counts as no icon, and GONE also removes the icon's
            // space from the row.
            if (it.icon > 0) {
                ivIcon.visibility = View.VISIBLE
                ivIcon.setImageResource(it.icon)
            } else {
                ivIcon.visibility = View.GONE
            }
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = it.title
            val divider = findViewById<View>(R.id.divider)
            // The divider shows only when the caller asks for it, which lets the last row omit it.
            divider.visibility = if (showDivider) View.VISIBLE else View.GONE
        }
    }
}
