/*
 * Builds one fixed-height white row for an action sheet by inflating a layout into itself and
 * filling its title and divider from an item.
 */
package app.pop.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem
import ui.actionsheet.DensityUtils

class ActionSheetItemView(actionSheetItem: ActionSheetItem, showDivider: Boolean, context: Context) : ConstraintLayout(context){

    /**
     * Row height is 44 dp converted to pixels, and bind reuses it as the layout height.
     */
    val itemHeight = DensityUtils.dpToPx(44f)
   init {
         bind(actionSheetItem, showDivider, context)
    }

    fun bind(actionSheetItem: ActionSheetItem?, showDivider: Boolean, context: Context){
        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.order_list_dialog_item, this)
        // The width fills the parent and the height is itemHeight.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight)
        setBackgroundColor(Color.WHITE)
        // A null item leaves the title and divider as inflated.
        actionSheetItem?.let {
            findViewById<TextView>(R.id.tv_title).text = it.title
            findViewById<View>(R.id.divider).visibility = when(showDivider){
                true -> View.VISIBLE
                false -> View.GONE
            }
        }
    }
}
