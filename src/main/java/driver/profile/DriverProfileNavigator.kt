/*
 * Opens driver profile screens through services fetched from SpearServiceLoader: the profile page
 * goes through the router service, while the license and vehicle pages open React Native pages by
 * route name. If a service lookup returns null, the ?. chain stops and nothing opens.
 */
package driver.profile

import android.content.Context
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.user.model.data.source.remote.RemoteUserDataSource
import app.services.SpearServiceLoader

object DriverProfileNavigator {
    /**
     * Returns the object itself.
     */
    val instance get() = this

    /**
     * Creates a new data source on every call.
     */
    fun newRemoteUserDataSource() = RemoteUserDataSource()

    fun openProfilePage() {
        SpearServiceLoader.getService(IRouterService::class.java)
            ?.build("/driver/profile")
            ?.build()
    }

    fun openLicenseUpdatePage(context: Context) {
        SpearServiceLoader.getService(
            IReactService::class.java
        )?.openRNPage(
            "@shopee-rn/main/UPDATE_PROFILE_DRIVER_LICENSE",
            null,
            null,
            context
        )
    }

    fun openVehicleInfoPage(context: Context) {
        SpearServiceLoader.getService(
            IReactService::class.java
        )?.openRNPage(
            "@shopee-rn/main/UPDATE_PROFILE_VEHICLE_INFO",
            null,
            null,
            context
        )
    }

}
