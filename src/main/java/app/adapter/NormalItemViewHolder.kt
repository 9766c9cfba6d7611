package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.pfb.entity.EntityPFBItem
import com.dalveren.foody.driver.id.R
import driver.entity.DriverEntityListener

/**
 * One PFB row: its name and description; a tap hands the item to the listener.
 */
class NormalItemViewHolder(itemView: View, private val listener: DriverEntityListener) :
    RecyclerView.ViewHolder(itemView) {

    private var item: EntityPFBItem? = null

    init {
        itemView.setOnClickListener { listener.onEntityReady(item) }
    }

    fun bind(item: EntityPFBItem) {
        this.item = item
        itemView.findViewById<TextView>(R.id.pfb_item_name).text = item.name
        itemView.findViewById<TextView>(R.id.pfb_item_desc).text = item.pfbDesc
    }

    companion object {
        fun create(parent: ViewGroup, listener: DriverEntityListener): NormalItemViewHolder =
            NormalItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.pfb_normal_item, parent, false),
                listener
            )
    }
}
