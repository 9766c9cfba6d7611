package driver.hybrid

import app.config.holder.ConfigHolder
import app.services.SpearServiceLoader
import com.dalveren.android.router.service.IRouterService

object HybridNavigator {
    fun openHybridPage() {
        // If the router service is absent, the chain stops at null and nothing opens; hybridUrl is
        // read on each call (the help centre page).
        SpearServiceLoader.getService(IRouterService::class.java)
            ?.build("/main/hybrid")
            ?.putString("url", ConfigHolder.appConfigManager.appGlobalConfig.helpCenterUrl)
            ?.build()
    }
}
