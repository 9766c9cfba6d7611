/*
 * Holds the address hierarchy index for each country under the JSON keys id, my and th, each
 * defaulting to 1.
 */
package app.config3

import com.google.gson.annotations.SerializedName

data class CityHierarchyIndex(
        /**
         *  印尼地址分层下标
         */
        @SerializedName("id")
        val id: Int = 1,

        /**
         * 马来西亚地址分层下标
         */
        @SerializedName("my")
        val my: Int = 1,

        /**
         * 泰国地址分层下标
         */
        @SerializedName("th")
        val th: Int = 1
)
