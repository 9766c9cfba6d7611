package com.dalveren.shopeetracker.duration.model

/** A page shown: its time is counted until its end (or the next page's start) when shouldReport. */
data class PageStartModel(
    val pageId: String,
    val shouldReport: Boolean = true,
    val positionId: String? = null,
    val trackerId: Long? = null,
    val targetType: String? = null,
    val targetTypeExt: String? = null,
    val targetProperty: Map<String, Any?>? = null,
    val targetPropertyExt: Map<String, Any?>? = null,
)
