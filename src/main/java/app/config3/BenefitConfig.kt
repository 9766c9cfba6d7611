package app.config3

import com.google.gson.annotations.SerializedName
import driver.benefit.BenefitLinks

/**
 * 权益、福利相关的配置
 */
data class BenefitConfig(
    /**
     * 充值话费的页面入口
     */
    @SerializedName("phone_credit_url")
    val phoneCreditUrl: String = BenefitLinks.phoneCreditUrl,

    /**
     * 充值流量的页面入口
     */
    @SerializedName("data_plan_url")
    val dataPlanUrl: String = BenefitLinks.dataPlanUrl,

    /**
     * 查看充值 / 流量订单的链接前缀
     */
    @SerializedName("order_url_prefix")
    val orderUrlPrefix: String = BenefitLinks.orderUrl,

    /**
     * 通用 H5 链接
     */
    @SerializedName("page_url")
    val pageUrl: String = ""
)
