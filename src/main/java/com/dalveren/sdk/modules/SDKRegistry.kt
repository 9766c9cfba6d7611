package com.dalveren.sdk.modules

import com.dalveren.sdk.modules.app.abtesting.ABTestingModule
import com.dalveren.sdk.modules.app.application.ApplicationModule
import com.dalveren.sdk.modules.app.network.NetworkModule
import com.dalveren.sdk.modules.app.tracker.ShopeeTrackerModule
import com.dalveren.sdk.modules.app.userinfo.UserInfoModule
import com.dalveren.sdk.modules.ui.dialog.DialogModule
import com.dalveren.sdk.modules.ui.lifecycle.LifecycleModule
import com.dalveren.sdk.modules.ui.navigator.NavigatorModule

/**
 * The host's modules the SDK works through (navigation, dialogs, lifecycle, network, tracking,
 * user, application, AB testing), built with [Builder] and registered on the module hub.
 */
class SDKRegistry private constructor(builder: Builder) {
    val navigatorModule: NavigatorModule? = builder.navigatorModule
    val dialogModule: DialogModule? = builder.dialogModule
    val lifecycleModule: LifecycleModule? = builder.lifecycleModule
    val networkModule: NetworkModule? = builder.networkModule
    val trackerModule: ShopeeTrackerModule? = builder.trackerModule
    val userInfoModule: UserInfoModule? = builder.userInfoModule
    val applicationModule: ApplicationModule? = builder.applicationModule
    val abTestingModule: ABTestingModule? = builder.abTestingModule

    class Builder {
        internal var navigatorModule: NavigatorModule? = null
        internal var dialogModule: DialogModule? = null
        internal var lifecycleModule: LifecycleModule? = null
        internal var networkModule: NetworkModule? = null
        internal var trackerModule: ShopeeTrackerModule? = null
        internal var userInfoModule: UserInfoModule? = null
        internal var applicationModule: ApplicationModule? = null
        internal var abTestingModule: ABTestingModule? = null

        fun navigationModule(module: NavigatorModule) = apply { navigatorModule = module }
        fun dialogModule(module: DialogModule) = apply { dialogModule = module }
        fun lifecycleModule(module: LifecycleModule) = apply { lifecycleModule = module }
        fun networkModule(module: NetworkModule) = apply { networkModule = module }
        fun trackerModule(module: ShopeeTrackerModule) = apply { trackerModule = module }
        fun userInfoModule(module: UserInfoModule) = apply { userInfoModule = module }
        fun applicationModule(module: ApplicationModule) = apply { applicationModule = module }
        fun abTestingModule(module: ABTestingModule) = apply { abTestingModule = module }
        fun build() = SDKRegistry(this)
    }
}
