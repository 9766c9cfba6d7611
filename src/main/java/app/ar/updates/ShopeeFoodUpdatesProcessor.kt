/*
 * Inherits all handling from BaseARProcessor and only supplies the category, taken from an
 * ActionCategory value.
 */
package app.ar.updates

import com.dalveren.foody.driver.ar.business.category.BaseARProcessor
import com.dalveren.protocol.shop.ActionCategory

class ShopeeFoodUpdatesProcessor : BaseARProcessor() {
    override fun getCategory(): Int {
        return ActionCategory.ACTION_SHOPEE_FOOD_DRIVER_UPDATES.value
    }
}
