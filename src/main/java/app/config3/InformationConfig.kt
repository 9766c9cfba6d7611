package app.config3

import com.google.gson.annotations.SerializedName

/**
 * 一些协议/条款相关的信息
 */
data class InformationConfig(

    /**
     * 司机端条款页
     */
    @SerializedName("information_url")
    val termsUrl: String = "https://help.th-store.example/portal/article/101015?source=2",

    /**
     * 派车车辆故障限制提示链接
     */
    @SerializedName("broken_vehicle_restriction_tips_help_url")
    val brokenVehicleRestrictionTipsUrl: String = "https://help.id-store.example/portal?source=2",
)
