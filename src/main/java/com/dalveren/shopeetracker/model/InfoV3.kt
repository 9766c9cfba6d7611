package com.dalveren.shopeetracker.model

import com.google.gson.annotations.SerializedName

/** What a V3 user-behaviour event says: where (page type and section), what was done, on what, and its data. */
class InfoV3 private constructor(
    @SerializedName("page_type") val pageType: String,
    @SerializedName("operation") val operation: String,
    @SerializedName("page_section") val pageSection: String,
    @SerializedName("target_type") val targetType: String,
    @SerializedName("data") val data: Any?,
) {
    class InfoBuilder private constructor() {
        private var pageType = ""
        private var operation = ""
        private var pageSection = ""
        private var targetType = ""
        private var data: Any? = null

        fun withPageType(value: String) = apply { pageType = value }
        fun withOperation(value: String) = apply { operation = value }
        fun withPageSection(value: String) = apply { pageSection = value }
        fun withTargetType(value: String) = apply { targetType = value }
        fun withData(value: Any?) = apply { data = value }
        fun build() = InfoV3(pageType, operation, pageSection, targetType, data)

        companion object {
            /** A new builder for each event. */
            @JvmStatic
            fun getInstance() = InfoBuilder()
        }
    }
}
