package com.dalveren.shopeetracker.model

/** The fields of one user-behaviour event as a caller hands them to the tracker. */
class EventDataSource {
    var operation: String = ""
    var page_section: String? = null
    var page_type: String? = null
    var target_type: String? = null
    var data: Map<String, Any?>? = null
    var pub_id: String? = null
    var pub_context_id: String? = null
    var tracker_id: Long? = null
    var position_id: String? = null
    var target_property: Map<String, Any?>? = null
    var target_type_ext: String? = null
    var target_property_ext: Map<String, Any?>? = null
    var be_group_id: List<Long>? = null
}
