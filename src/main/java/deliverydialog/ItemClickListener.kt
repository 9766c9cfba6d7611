/*
 * Callback that receives the DeliveryUIInfo of the stop item that was clicked.
 */
package deliverydialog

import app.delivery2.DeliveryUIInfo

interface ItemClickListener {
    fun onItemClick(uiInfo: DeliveryUIInfo)
}
