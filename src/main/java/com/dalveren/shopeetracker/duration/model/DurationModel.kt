package com.dalveren.shopeetracker.duration.model

/**
 * One page (type 0) or section (type 1) whose time on screen is being counted, under its uid. While
 * it is not paused, the time since startTime (elapsedRealtime) is still to be added to durationTime.
 */
data class DurationModel(
    var isPause: Boolean,
    val type: Int,
    val uid: String,
    val databaseModel: DurationDatabaseModel,
    var startTime: Long,
    var durationTime: Long = 0,
)

/** The tracking fields the duration event is sent with. */
data class DurationDatabaseModel(
    val positionId: String?,
    val trackerId: Long?,
    val targetType: String?,
    val targetTypeExt: String?,
    var targetProperty: Map<String, Any?>?,
    var targetPropertyExt: Map<String, Any?>?,
)
