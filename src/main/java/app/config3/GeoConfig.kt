package app.config3

import com.google.gson.annotations.SerializedName

/**
 * 地区相关的信息
 */
data class GeoConfig(
    /**
     * 各地区的地址分层下标
     */
    @SerializedName("city_hierarchy_index")
    val cityHierarchyIndex: CityHierarchyIndex = CityHierarchyIndex()
)
