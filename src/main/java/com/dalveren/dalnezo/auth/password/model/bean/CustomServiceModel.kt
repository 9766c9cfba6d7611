/*
 * Builds the customer-service details shown for a region: a phone number, a button label and an
 * optional help-page link. The private constructor means instances come only from
 * createCustomService. It picks values per AppRegionType and relies on default parameters for any
 * value a region does not set.
 */
package com.dalveren.dalnezo.auth.password.model.bean

import com.dalveren.foody.driver.id.R
import app.sdk.util.ResourceUtil
import com.ixbevo.basesdk.model.AppRegionType

class CustomServiceModel private constructor(
    val customServicePhone: String,
    val customServiceBtnText: String = ResourceUtil.getString(R.string.CUSTOM_SERVICE_BTN_TEXT),
    val helpUrl: String = ""
) {
    companion object {
        @JvmStatic
        fun createCustomService(regionType: AppRegionType): CustomServiceModel {
            return when (regionType) {
                AppRegionType.VN -> CustomServiceModel("19000000")
                AppRegionType.MY -> CustomServiceModel("0300000000")
                AppRegionType.SG -> CustomServiceModel("6500000000")
                AppRegionType.TH -> CustomServiceModel("020000000")
                AppRegionType.PH -> CustomServiceModel("0200000000")
                // ID is the only region that sets all three values: phone, its own label and a
                // help URL.
                AppRegionType.ID -> CustomServiceModel(
                    "1500000",
                    ResourceUtil.getString(R.string.ID_CUSTOM_SERVICE_BTN_TEXT),
                    "https://help-id.example/portal/webform/36a1aed0d57e45b1a1b1396fe27ac9f8"
                )

                // BR has an empty phone number and only a help link. Any region not listed gets an
                // empty phone and an empty URL.
                AppRegionType.BR -> CustomServiceModel(
                    "",
                    helpUrl = "https://help-br.example/portal/webform/d75e2dbb49594bd19d1ea83485339a45?entryPoint=1&lastArticleID"
                )

                else -> CustomServiceModel("")
            }
        }
    }
}
