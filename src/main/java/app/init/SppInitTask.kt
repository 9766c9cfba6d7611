/*
 * A startup task that looks up the SPP service and initialises it with the application context and
 * a provider of app-side modules. If the service loader finds no ISppService, run does nothing.
 * The provider hands each bridge or module implementation to the SDK through an AppComponents
 * property, and the declared type of each property decides what it supplies.
 */
package app.init

import app.bridge.EmptyStringProvider
import app.bridge.LoginInfoProvider
import app.bridge.SecurityTokenProvider
import app.bridge.TrackerEventReporter
import app.core.services.AppComponents
import app.plugins.getAppContext
import app.services.SpearServiceLoader
import com.dalveren.android.spp.service.ISppService
import com.dalveren.foody.driver.global.init.tasks.spp.modules.SppAppInfoModule
import com.dalveren.foody.driver.global.init.tasks.spp.modules.SppCcmsModule
import com.dalveren.foody.driver.global.init.tasks.spp.modules.SppWebRouterModule
import com.dalveren.foody.driver.global.init.tasks.spp.modules.SspLogModule
import app.startup.graph.BaseTask
import sdkapi.AppInfoProvider2
import sdkapi.ConfigReader
import sdkapi.ConfigSource
import sdkapi.IdentifierProvider
import sdkapi.Logger2
import sdkapi.ScreenCheckReporter
import sdkapi.StringProvider
import sdkapi.WebNavigator

/**
 * SPP SDK 初始化
 *
 * 通过模块提供者将主 APP 的各模块注入 SPP 服务
 */
class SppInitTask : BaseTask() {
    override fun run() {
        val sppService = SpearServiceLoader.getService(ISppService::class.java)
        // When no service is registered, the safe call skips initialisation without raising an
        // error.
        sppService?.init(getAppContext(), SppModuleProvider())
    }

    /**
     * SPP 模块提供者实现，为各接口返回对应的模块实例。
     */
    class SppModuleProvider : AppComponents {
        /**
         * Each property has a custom getter, so every read builds a new instance and no module
         * object is shared between reads.
         */
        override val router: ConfigSource get() = LoginInfoProvider()
        override val httpClient: IdentifierProvider get() = SecurityTokenProvider()
        override val storage: WebNavigator get() = SppWebRouterModule()
        override val session: StringProvider get() = EmptyStringProvider()
        override val config: ScreenCheckReporter get() = TrackerEventReporter()
        override val logger: Logger2 get() = SspLogModule()
        override val analytics: ConfigReader get() = SppCcmsModule()
        override val cache: AppInfoProvider2 get() = SppAppInfoModule()
    }
}
