/*
 * Renders the full stop list of a multi-order delivery. bindRoutes adds one clickable item view
 * per stop and sets a tip text. bindLeftBar adds a matching sidebar item for each stop, in the
 * same order. Item clicks pass through this view to the single listener set by
 * setItemClickListener.
 */
package deliverydialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import appstate.AppContextHolder
import app.binding.DeliveryDialogBinding
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.widgets.orderdialog.DeliveryDialogItemView
import com.dalveren.foody.driver.widgets.orderdialog.DeliveryDialogSideBarItemView
import app.delivery2.DeliveryUIInfo
import app.delivery2.MultiOrder

class DeliveryDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ItemClickListener {
    lateinit var mContext: Context
    lateinit var mBinding: DeliveryDialogBinding
    var listener : ItemClickListener? = null

    init{
        initBinding(context)
    }

    fun bind(data: MultiOrder) {
        bindRoutes(data)
        bindLeftBar(data)
    }

    fun initBinding(context: Context) {
        this.mContext = context
        val inflater = LayoutInflater.from(context)
        mBinding = DeliveryDialogBinding.inflate(inflater, this)
    }

    /**
     * Rows are appended to whatever the container already holds; nothing here clears it first, so
     * each call to bind adds another full set.
     */
    fun bindRoutes(data: MultiOrder) {
        val llRoutesContainer = mBinding.llRoutesContainer
        data.deliveryUiInfoList.forEach {
            val deliveryDialogItemView = DeliveryDialogItemView(context)
            deliveryDialogItemView.bindData(it)
            deliveryDialogItemView.setItemClickListener(this)
            llRoutesContainer.addView(deliveryDialogItemView)
        }
        mBinding.deliverySequence.text = getTipText(data)
    }

    fun bindLeftBar(data: MultiOrder) {
        val leftBar = mBinding.leftBar
        data.deliveryUiInfoList.forEachIndexed { index, deliveryUIInfo ->
            val deliveryDialogSideBarItemView = DeliveryDialogSideBarItemView(context)
            deliveryDialogSideBarItemView.bindData(deliveryUIInfo)
            val layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The first sidebar item hides its optional views, matching how the summary view binds
            // its first item.
            if (index == 0) {
                deliveryDialogSideBarItemView.hideOptionalViews()
            }
            leftBar.addView(deliveryDialogSideBarItemView, layoutParams)
        }
    }

    /**
     * The choice depends only on whether stackInfo is null. The string comes from the app-wide
     * context in AppContextHolder, not from this view's context.
     */
    fun getTipText(data: MultiOrder): String {
        return if (data.stackInfo == null) {
            AppContextHolder.getContext().resources.getString(R.string.delivery_sequence_tip)
        } else {
            AppContextHolder.getContext().resources.getString(R.string.stack_order_delivery_tip)
        }
    }

    /**
     * Relays a click to the outer listener; the click is dropped if none has been set.
     */
    override fun onItemClick(uiInfo: DeliveryUIInfo) {
        listener?.onItemClick(uiInfo)
    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }
}
