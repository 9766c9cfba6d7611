/*
 * Renders a compact summary of a multi-stop delivery. Only the first and last stops are shown in
 * full, with a text line counting the stops in between, and sidebar items beside them. The
 * constructor inflates the layout, and bind then fills the items before the connectors. Clicks
 * from both item views pass through this view to the single listener set by setItemClickListener.
 */
package deliverydialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.DeliverySequenceEllipsisBinding
import com.dalveren.android.foody.kit.ui.DisplayHelper
import com.dalveren.foody.driver.id.R
import app.delivery2.DeliveryUIInfo
import app.delivery2.MultiOrder

class DeliveryDialogSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ItemClickListener {
    lateinit var mContext: Context
    lateinit var mBinding: DeliverySequenceEllipsisBinding
    var listener : ItemClickListener? = null

    init{
        initBinding(context)
    }

    /**
     * Summary items are bound before connectors, which overwrite the last entry's distance
     * while binding and then restore it.
     */
    fun bind(data: MultiOrder) {
        bindSummaryItems(data)
        bindConnectors(data)
    }

    fun initBinding(context: Context) {
        this.mContext = context
        val inflater = LayoutInflater.from(context)
        mBinding = DeliverySequenceEllipsisBinding.inflate(inflater, this)
    }

    /**
     * With one stop, the same entry fills both views. The in-between count is size - 2, so 5 stops
     * give 3 and 1 stop gives -1. An empty list leaves both views unbound and gives -2.
     */
    fun bindSummaryItems(data: MultiOrder) {
        val firstItemView = mBinding.firstItem
        val lastItemView = mBinding.lastItem

        // bind first position
        data.deliveryUiInfoList.firstOrNull()?.let {
            firstItemView.bindData(it)
            firstItemView.setItemClickListener(this)
        }

        // bind last position
        data.deliveryUiInfoList.lastOrNull()?.let {
            lastItemView.bindData(it)
            lastItemView.setItemClickListener(this)
        }

        // bind ellipsis count data
        mBinding.locationEllipsis.text = context.getString(R.string.including_n_locations, data.deliveryUiInfoList.size - 2)
    }

    fun bindConnectors(data: MultiOrder) {
        // bind first position
        val firstPosition = data.deliveryUiInfoList.firstOrNull() ?: return
        mBinding.firstSideBarItem.hideOptionalViews()
        mBinding.firstSideBarItem.bindData(firstPosition)

        // bind last position
        var totalDistance = 0
        // Null distances count as 0. The sum minus the first entry gives the distance over every
        // later stop: distances 2, 3 and 4 give 9 - 2 = 7.
        data.deliveryUiInfoList.forEach { totalDistance += it.distance?:0 }
        totalDistance -= firstPosition.distance?:0
        val lastPosition = data.deliveryUiInfoList.lastOrNull() ?: return
        // This changes the shared last entry in place while binding; the original value is
        // restored afterwards.
        val originalLastDistance = lastPosition.distance
        // The last sidebar item therefore shows the combined distance of the hidden middle stops
        // plus the last one, not just its own leg.
        lastPosition.distance = totalDistance
        // Connector heights of 32 and 20 dp are converted to pixels for this screen before they
        // are applied to the last item's two lines.
        val firstLineHeight = DisplayHelper.dp2px(context, 32)
        val secondLineHeight = DisplayHelper.dp2px(context, 20)
        val line1 = mBinding.lastSideBarItem.findViewById<View>(R.id.connect1)
        val layoutParams = line1.layoutParams
        layoutParams.height = firstLineHeight
        line1.layoutParams = layoutParams
        val line2 = mBinding.lastSideBarItem.findViewById<View>(R.id.connect2)
        val layoutParams2 = line2.layoutParams
        layoutParams2.height = secondLineHeight
        line2.layoutParams = layoutParams2
        // Must run before the restore on the next line, or the item would show only the last
        // entry's own distance.
        mBinding.lastSideBarItem.bindData(lastPosition)
        lastPosition.distance = originalLastDistance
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
