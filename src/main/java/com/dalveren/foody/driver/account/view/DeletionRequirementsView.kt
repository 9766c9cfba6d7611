/*
 * Renders deletion requirements as a vertical numbered list, inflating one row per item and
 * appending it without clearing earlier rows.
 */
package com.dalveren.foody.driver.account.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.binding.ItemIndexBinding
import account.DeletionRequirementsUiState
import com.dalveren.foody.driver.id.R

class DeletionRequirementsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        init(context)
    }

    private fun init(context: Context) {
        orientation = VERTICAL
    }

    fun setData(list: List<DeletionRequirementsUiState>) {
        list.forEachIndexed { index, dataString ->
            val itemView =
                LayoutInflater.from(context).inflate(R.layout.deletion_requirement_item, this, false)
            val binding = ItemIndexBinding.bind(itemView)
            binding.indexText.apply {
                // Numbering is 1-based: the item at index 0 shows "1", index 2 shows "3".
                text = (index + 1).toString()
            }
            // LinkMovementMethod lets clickable spans in the requirement text respond to taps;
            // plain text is unaffected.
            binding.contentText.movementMethod = LinkMovementMethod.getInstance()
            binding.contentText.text = dataString.requirementContents
            addView(itemView)
        }
    }
}
