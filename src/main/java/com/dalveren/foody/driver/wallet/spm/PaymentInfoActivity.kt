/*
 * Hybrid payment-info screen. On back press it emits "topUpEndEvent" with an empty payload to
 * React Native, when that service is available, before the default back handling.
 */
package com.dalveren.foody.driver.wallet.spm

import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import app.services.SpearServiceLoader as AppServiceLoader

@Route(path = "/driver/wallet/payment_info")
class PaymentInfoActivity : DriverHybridActivity() {

    override fun onBackPressed() {
        AppServiceLoader.getService(IReactService::class.java)
            ?.emitEventToRN("topUpEndEvent", "")
        super.onBackPressed()
    }
}
