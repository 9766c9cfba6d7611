/*
 * Singleton factory for the drawer menu's helper and list layout; each call builds a new instance
 * and passes its arguments straight to the constructor.
 */
package app.drawer2

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.dalveren.foody.driver.drawer.DrawerMenuListLayout
import com.dalveren.foody.driver.im.business.OrderHistoryRedDotViewModel
import com.dalveren.foody.driver.ui.menu.DrawerMenuFragment
import com.dalveren.foody.driver.ui.menu.DrawerMenuHelper
import com.dalveren.foody.driver.user.UserViewModel

object DrawerMenuFactory {
    /**
     * Exposes the object itself as instance, which Java callers see as getInstance().
     */
    val instance get() = this
    fun createMenuHelper(fragment: DrawerMenuFragment): DrawerMenuHelper {
        return DrawerMenuHelper(fragment)
    }

    fun createMenuListLayout(
        context: Context,
        viewLifecycleOwner: LifecycleOwner,
        orderHistoryViewModel: OrderHistoryRedDotViewModel,
        userViewModel: UserViewModel
    ): DrawerMenuListLayout {
        // Each call returns a separate layout that is tied to the given view lifecycle owner, with
        // arguments passed in the same order.
        return DrawerMenuListLayout(
            context,
            viewLifecycleOwner,
            orderHistoryViewModel,
            userViewModel
        )
    }
}
