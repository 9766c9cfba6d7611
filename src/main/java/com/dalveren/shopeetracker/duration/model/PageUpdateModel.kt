package com.dalveren.shopeetracker.duration.model

/** New target properties for the current page's duration event. */
data class PageUpdateModel(
    val pageId: String,
    val targetProperty: Map<String, Any?>? = null,
    val targetPropertyExt: Map<String, Any?>? = null,
)
