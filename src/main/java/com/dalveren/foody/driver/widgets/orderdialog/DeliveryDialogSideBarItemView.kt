/*
 * Renders one route entry of a sidebar: an icon chosen by routesType and service type, and a
 * distance in kilometres. For routesType 1 the distance comes from the info, or is otherwise
 * calculated from the pick-up location through AssignOrderRepo. Other route types show
 * info.distance only when it is non-null. hideOptionalViews hides the two connector views.
 */
package com.dalveren.foody.driver.widgets.orderdialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.AssignOrderSidebarItemBinding
import app.delivery2.DeliveryUIInfo
import com.dalveren.android.base.common.safelyToInt
import com.dalveren.android.base.common.toString
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.order.OrderUtils
import com.dalveren.foody.driver.order.assiged.AssignOrderRepo
import delivery.DeliveryLocation
import prefs.Result2 as DataResult

class DeliveryDialogSideBarItemView : ConstraintLayout {

    private lateinit var itemContext: Context

    private lateinit var mBinding: AssignOrderSidebarItemBinding

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        inflateBinding(context)
    }

    fun bindData(info: DeliveryUIInfo) {
        // Route type 1 gets a restaurant or store icon, depending on the service-type flag from
        // OrderUtils; every other type gets the buyer icon.
        val iconDrawableId = if (info.routesType == 1) {
            if (with(OrderUtils) { info.serviceType.toString().isFlagEnabled() }
            ) R.drawable.icon_restaurant else R.drawable.icon_store

        } else {
            R.drawable.icon_buyer
        }

        mBinding.icon.setImageResource(iconDrawableId)

        if (info.routesType == 1) {
            // Passes the whole info, so the overload with the pick-up fallback handles it.
            bindDistance(mBinding.distanceNum, info)
        } else {
            bindDistance(mBinding.distanceNum, info.distance)
        }
    }

    private fun bindDistance(distanceText: RobotoTextView, distanceInM: Int?) {
        // A null distance leaves the text as it was, so a reused view keeps its previous value.
        distanceInM ?: return
        // Metres to kilometres, e.g. 1530 becomes 1.53 before formatting with one decimal place.
        distanceText.text = (distanceInM / 1000.0).toString(1)
    }

    /**
     * Nothing in this class makes these connectors visible again.
     */
    fun hideOptionalViews() {
        mBinding.connectFirst.visibility = View.GONE
        mBinding.connectSecond.visibility = View.GONE
    }

    private fun inflateBinding(context: Context) {
        itemContext = context
        mBinding =
            AssignOrderSidebarItemBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private fun bindDistance(distanceView: RobotoTextView, orderInfoDelivery: DeliveryUIInfo?) {
        val distance = orderInfoDelivery?.distance
        // Only a positive stored distance is shown directly; null or 0 falls through to the
        // location-based calculation.
        if (distance != null && distance > 0) {
            bindDistance(distanceView, distance)
        } else {

            val location: DeliveryLocation =
                orderInfoDelivery?.pickUpLocation ?: run {
                    // Without a pick-up location the view shows a zero distance.
                    bindDistance(distanceView, 0)
                    return
                }
            // Fall back to the distance resolved from the pick-up location, if available
            val result = AssignOrderRepo.calculateDistanceByLatLon(location)
            // Any non-success result leaves the distance text unchanged.
            if (result is DataResult.Success) {
                bindDistance(distanceView, result.data.safelyToInt())
            }
        }
    }

}
