package app.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.foody.driver.id.R
import driver.entity.DriverEntityListener

/**
 * The row after the last item while more pages exist: once it is bound (the list reached its end)
 * it asks the listener for the next page.
 */
class LoadMoreViewHolder(itemView: TextView, private val listener: DriverEntityListener) :
    RecyclerView.ViewHolder(itemView) {

    fun release() {
        listener.onCompleted()
    }

    companion object {
        fun create(parent: ViewGroup, listener: DriverEntityListener): LoadMoreViewHolder {
            val view = TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setPadding(24, 24, 24, 24)
                setText(R.string.pfb_loading_more)
            }
            return LoadMoreViewHolder(view, listener)
        }
    }
}
