package com.dalveren.shopeetracker.duration.model

/** A section of the current page hidden; found by the same fields it was shown with. */
data class SectionHiddenModel(
    val pageId: String,
    val positionId: String? = null,
    val trackerId: Long? = null,
    val targetType: String? = null,
    val targetTypeExt: String? = null,
)
