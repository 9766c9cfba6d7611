/*
 * Answers the APM SDK's questions about the app on demand: React bundle version and count, device
 * id, risk-token fingerprint and driver user id. Each value is read from its owning service at
 * call time. The React service comes through a lazy lookup that is shared by both bundle queries.
 * The three @Keep overrides only forward to the interface defaults.
 */
package com.dalveren.foody.driver.luban

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.annotation.Keep
import appstate.AppContextHolder
import app.config4.CcmsDataClass
import com.facebook.react.bridge.ReactContext
import com.dalveren.android.base.common.Secret
import com.dalveren.android.react.service.IReactService
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.security.SecuritySDK
import com.dalveren.luban.provider.AppInfoProvider
import com.dalveren.luban.common.model.common.ReactManifestInfo
import okhttp3.OkHttpClient
import app.services.SpearServiceLoader
import apm.config.ApmToggles

class LubanApmsInfoProvider(val app: Application) : AppInfoProvider {

    override fun getHttpClient(): (() -> OkHttpClient)? {
        return null
    }

    override fun getBundleVersion(): String {
        // If the React service or its bundle version is missing, this returns an empty string
        // rather than null.
        return getReactService()?.mainBundleVersion?.toString() ?: ""
    }

    override fun getBundleCount(): Int {
        return getReactService()?.bundleCount ?: 0
    }

    override fun getReactManifestInfo(): ReactManifestInfo {
        return ReactManifestInfo(
            emptyList(), emptyList()
        )
    }

    override fun getReactContext(activity: Activity): ReactContext? {
        return null
    }

    @Keep
    override fun onToggleConfiguration(config: ApmToggles) {
        super.onToggleConfiguration(config)
    }

    @Keep
    override fun onCmsConfiguration(config: CcmsDataClass) {
        super.onCmsConfiguration(config)
    }

    @Keep
    override fun isExcludeViewInLcp(activity: Activity, view: View): Boolean {
        return super.isExcludeViewInLcp(activity, view)
    }

    override fun getDeviceId(): String {
        // Returns an empty string when the cached device id lookup yields null; it throws if the
        // held context is not the Application.
        return Secret.getDeviceIdWithCache(AppContextHolder.getContext() as Application) ?: ""
    }

    override fun getDeviceFingerprint(): String {
        return SecuritySDK.instance.initRiskToken ?: ""
    }

    override fun getUserId(): String {
        return LoginRepository.getDriverInfo().userIdAsString
    }

    /**
     * The lookup is passed to fastLazy and read through value in getReactService, not at
     * construction.
     */
    private val reactServiceLazy = fastLazy {
        SpearServiceLoader.getService(IReactService::class.java)
    }

    private fun getReactService(): IReactService? {
        return reactServiceLazy.value
    }
}
