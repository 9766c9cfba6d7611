package com.dalveren.shopeetracker.duration.model

/** A section of the current page shown (again). */
data class SectionShowModel(
    val pageId: String,
    val positionId: String? = null,
    val trackerId: Long? = null,
    val targetType: String? = null,
    val targetTypeExt: String? = null,
    val targetProperty: Map<String, Any?>? = null,
    val targetPropertyExt: Map<String, Any?>? = null,
)
