/*
 * Lists order categories as selectable items, using SelectableListAdapter for dataList and the
 * selection state. A full bind draws the item with its selection and attaches a click handler.
 * bindSelectedViewHolder only refreshes the selected look.
 */
package com.dalveren.foody.driver.benefit.ui.adapter

import app.benefit.adapter.SelectableListAdapter
import android.view.View
import android.view.ViewGroup
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderCategory
import app.util3.setThrottledClick
import benefit.holder.CategoryViewHolder

class BenefitCategoryAdapter(
    categoryList: List<EnumOrderCategory>,
    private val onItemClickListener: (View, EnumOrderCategory) -> Unit
) : SelectableListAdapter<EnumOrderCategory, CategoryViewHolder>(categoryList) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // An out-of-range position binds nothing instead of throwing.
        val item = dataList.getOrNull(position) ?: return
        holder.bind(item, isSelected(position))
        // Taps delivered with a null view are ignored. Otherwise the listener receives the view
        // and the category bound here.
        holder.itemView.setThrottledClick { view ->
            view ?: return@setThrottledClick
            onItemClickListener.invoke(view, item)
        }
    }

    override fun bindSelectedViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.setSelected(isSelected(position))
    }

    override fun getItemCount(): Int = dataList.size
}
