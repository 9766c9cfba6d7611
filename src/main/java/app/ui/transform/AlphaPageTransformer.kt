package app.ui.transform

import android.view.View
import com.dalveren.foody.driver.id.R
import pager.listeners.ItemPageListener

/**
 * Item transformer. Sets the level text's alpha depending on its distance
 * to the "selected" position in pager
 */
class AlphaPageTransformer : ItemPageListener() {

    /**
     * At offset 0.25 the item at position gets alpha 0.25 and the next item gets 0.75; every other
     * item stays at 1.
     */
    fun applyAlpha(itemView: View, childIndex: Int, position: Int, positionOffset: Float) {
        val offset = when (childIndex) {
            position   -> positionOffset
            position+1 -> 1f - positionOffset
            else       -> 1f
        }
        itemView.findViewById<View>(R.id.level_text)?.alpha = offset
    }

    override fun onItemScrolled(itemView: View, itemIndex: Int, position: Int, positionOffset: Float) {
        applyAlpha(itemView, itemIndex, position, positionOffset)
    }

}
