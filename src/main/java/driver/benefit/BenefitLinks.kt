/*
 * Gathers Benefit navigation: a router call for the home page, three web URLs built on the global
 * HTTPS domain, and a mapping from category id to order category.
 */
package driver.benefit

import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderCategory
import com.dalveren.foody.driver.global.GlobalConfig
import app.services.SpearServiceLoader

/**
 * Navigation helper for Benefit module
 */
object BenefitLinks {
    val instance get() = this
    
    /**
     * Opens the Benefit Home page
     */
    fun openBenefitHome() {
        SpearServiceLoader.getService(IRouterService::class.java)
            ?.build("/driver/benefit/home")?.build()
    }

    /**
     * These URLs are computed once, when the object first initializes, so later changes to
     * httpsDomain are not picked up.
     */
    val phoneCreditUrl = GlobalConfig.instance.httpsDomain + "/produk-digital/m/micro/order/"

    val orderUrl = GlobalConfig.instance.httpsDomain + "/produk-digital/m/micro/topup/pdp?categoryId=10101&t=1"

    val dataPlanUrl = GlobalConfig.instance.httpsDomain + "/produk-digital/m/micro/topup/pdp?categoryId=10102&t=1"

    /**
     * Maps 10102 to PHONE_CREDIT and 10101 to DATA_PLAN; null or any other id gives null.
     */
    fun toOrderCategory(categoryId: Int?) = when (categoryId) {
        10102 -> EnumOrderCategory.PHONE_CREDIT
        10101 -> EnumOrderCategory.DATA_PLAN
        else -> null
    }

}
