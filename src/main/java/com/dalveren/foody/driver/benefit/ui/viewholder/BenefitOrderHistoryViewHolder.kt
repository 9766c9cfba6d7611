/*
 * Binds one benefit order to a list row. create inflates the row binding without attaching it to
 * the parent. bind fills the row from an EntityBenefitOrder and wires a throttled click that hands
 * the clicked view and that order to the listener given at creation.
 */
package com.dalveren.foody.driver.benefit.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import appstate.AppContextHolder
import benefit.EntityBenefitOrder
import app.binding.ItemBenefitOrderCommonBinding
import com.dalveren.foody.driver.global.currency.CurrencyUtils
import com.dalveren.foody.driver.id.R
import app.util3.ViewUtils

class BenefitOrderHistoryViewHolder private constructor(
    val binding: ItemBenefitOrderCommonBinding,
    private val onItemClickListener: (View, EntityBenefitOrder) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(
            parent: ViewGroup,
            onItemClickListener: (View, EntityBenefitOrder) -> Unit
        ): BenefitOrderHistoryViewHolder {
            return BenefitOrderHistoryViewHolder(
                ItemBenefitOrderCommonBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                onItemClickListener
            )
        }
    }

    fun bind(item: EntityBenefitOrder) {

        // Gives the layout's data binding the whole order; the total payment line below is set by
        // hand.
        binding.order = item
        // A null totalAmount shows the plain text "0" rather than a formatted price.
        val totalPayment =  item.totalAmount?.let { CurrencyUtils.formatPrice(it.toString(), true) } ?: "0"
        binding.tvTotalPayment.text = appstate.AppContextHolder.getContext()
            .getString(R.string.benefits_total_payment) + appstate.AppContextHolder.getContext()
            .getString(R.string.benefits_colon_with_space) + totalPayment
        ViewUtils.setThrottledClick(binding.root) {
            // A null view skips the callback, since the listener needs a non-null View.
            it ?: return@setThrottledClick
            onItemClickListener(it, item)
        }
    }
}
