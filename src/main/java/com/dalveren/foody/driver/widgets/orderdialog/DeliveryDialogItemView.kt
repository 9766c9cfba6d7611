/*
 * Inflates an order-item layout into this ConstraintLayout and fills its address name, detail and
 * "new" tag from a DeliveryUIInfo. A throttled click on the root forwards that info to the
 * listener given through setItemClickListener.
 */
package com.dalveren.foody.driver.widgets.orderdialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.AssignOrderItemBinding
import app.delivery2.DeliveryUIInfo
import app.util3.setThrottledClick
import deliverydialog.ItemClickListener

class DeliveryDialogItemView : ConstraintLayout {

    private lateinit var mBinding: AssignOrderItemBinding
    private var itemClickListener: ItemClickListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        inflateBinding(context)
    }

    fun bindData(info: DeliveryUIInfo) {
        mBinding.addressName.text = info.name
        mBinding.addressDetail.text = info.address
        // The tag is shown only when the entry is stacked and is also the stacked new address.
        mBinding.newTag.visibility =
            if (info.isStack && info.isStackedNewAddress) View.VISIBLE else View.GONE
        // The listener is read at click time, so it may be set before or after bindData; each bind
        // replaces the click handler with one holding the new info.
        mBinding.root.setThrottledClick {
            itemClickListener?.onItemClick(info)
        }
    }

    private fun inflateBinding(context: Context) {
        // Attaches the inflated layout as a child of this view.
        mBinding =
            AssignOrderItemBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener;
    }
}
