/*
 * Hosts the hybrid web page behind the "/main/hybrid" route and handles the activity results that
 * come back to it. A result for POP_WEB_VIEW_REQUEST_CODE comes from a child web page and carries
 * a string payload and a count, which are passed to PopWebViewViewModel. A result for
 * BANK_APP_REQUEST_CODE opens the React Native wallet page instead. The pending payload is kept in
 * the view model, and bridge modules read it through getPopWebViewData.
 */
package com.dalveren.foody.driver.hybrid

import android.app.Activity
import android.content.Intent
import androidx.activity.viewModels
import app.bridge2.PopWebViewResultListener
import app.logging2.LogManager
import app.services.SpearServiceLoader
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.hybrid.bridge.PopWebViewViewModel

@Route(path = "/main/hybrid")
open class DriverHybridActivity : HybridActivity(), PopWebViewResultListener {

    /**
     * Scoped to this activity through viewModels(), so the pending payload survives configuration
     * changes.
     */
    private val popWebViewViewModel : PopWebViewViewModel by viewModels()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Canceled or failed results are dropped for both request codes, so a child page that
        // closes without RESULT_OK never reaches onPopWebViewResult.
        if (resultCode != Activity.RESULT_OK){
            return
        }

        when (requestCode) {
            POP_WEB_VIEW_REQUEST_CODE -> {
                LogManager.logWarning(TAG) { "Return from previous web view activity" }

                data?.let {
                    val previousData = data.getStringExtra(POP_WEB_VIEW_DATA_KEY)
                    // A missing count extra reads as 0.
                    val previousCount = data.getIntExtra(POP_WEB_VIEW_COUNT_KEY, 0)

                    onPopWebViewResult(previousData, previousCount)
                }
            }
            BANK_APP_REQUEST_CODE -> {
                LogManager.logWarning(TAG) { "back from BBL app, redirect to wallet page. " }

                // jump to RN Wallet screen
                SpearServiceLoader.getService(IReactService::class.java)?.let {
                    it.openRNPage(
                        "@shopee-rn/main/WALLET",
                        flag = Intent.FLAG_ACTIVITY_CLEAR_TOP,
                        context = this,
                    )
                }
            }
        }
    }

    /**
     * Returns the payload the view model holds as pending, which may be null; EventEmitterModule
     * sends this value with its viewWillReappear event.
     */
    fun getPopWebViewData(): String? {
        return popWebViewViewModel.pendingData
    }

    override fun onPopWebViewResult(data: String?, returnCount: Int) {
        popWebViewViewModel.onPopWebViewResult(this, data, returnCount)
    }

    fun setPopWebViewData(data: String?) {
        popWebViewViewModel.pendingData = data
    }

    companion object {
        private const val TAG: String = "DriverHybridActivity"
        const val POP_WEB_VIEW_REQUEST_CODE: Int = 2954
        const val POP_WEB_VIEW_DATA_KEY: String = "PUSH_DATA_KEY"
        const val POP_WEB_VIEW_COUNT_KEY: String = "pop_web_view_count_key"
        const val BANK_APP_REQUEST_CODE: Int = 333
    }
}
