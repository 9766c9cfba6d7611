/*
 * Renders PFB items as rows, optionally followed by one load-more row, and gives every holder the
 * same DriverEntityListener. The items and the hasMore flag are each replaced through a setter
 * that triggers a full refresh. The view type depends only on position: the index equal to
 * items.size is the load-more slot, which exists only while hasMore is true.
 */
package com.dalveren.foody.driver.test.pfbsearch

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.pfb.entity.EntityPFBItem
import app.adapter.LoadMoreViewHolder
import app.adapter.NormalItemViewHolder
import driver.entity.DriverEntityListener

class PFBSearchAdapter constructor(private val clickListener: DriverEntityListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<EntityPFBItem> = emptyList()

    private var hasMore = false

    // One extra slot at the end for the load-more row
    override fun getItemCount() = items.size + if (hasMore) 1 else 0

    override fun getItemViewType(position: Int): Int {
        // For example, with 3 items and hasMore true the count is 4, and position 3 gets
        // LOAD_MORE_ITEM. With hasMore false this index is never reached.
        return if (position == items.size) {
            ViewType.LOAD_MORE_ITEM.ordinal
        } else {
            ViewType.FEATURE_ITEM.ordinal
        }
    }

    fun setItems(data: List<EntityPFBItem>) {
        items = data
        // Rebinds every row, because no diffing is done.
        notifyDataSetChanged()
    }

    fun setHasMore(b: Boolean) {
        hasMore = b
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NormalItemViewHolder) {
            // An index outside items leaves the holder unbound instead of throwing.
            val itemViewData = items.getOrNull(position) ?: return
            holder.bind(itemViewData)
        } else if (holder is LoadMoreViewHolder) {
            holder.release()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewType.FEATURE_ITEM.ordinal -> {
                NormalItemViewHolder.create(parent, clickListener)
            }
            ViewType.LOAD_MORE_ITEM.ordinal -> {
                LoadMoreViewHolder.create(parent, clickListener)
            }
            else -> throw IllegalArgumentException("unknown view type[$viewType]")
        }
    }

    enum class ViewType {
        FEATURE_ITEM,
        LOAD_MORE_ITEM;
    }
}
