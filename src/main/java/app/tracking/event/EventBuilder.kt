/*
 * Holds mutable event fields that EventPayload reads through its getters once, when the payload is
 * constructed, so every setter call must come before the payload is built. copyFrom overwrites
 * thirteen fields from an EventDataSource, and the setters adjust single fields. domain and
 * userAgent are vals with no setter, so only the constructor sets them.
 */
package app.tracking.event

import com.dalveren.shopeetracker.model.EventDataSource

/**
 * operation defaults to the empty string and usageId to 0; every other field defaults to null.
 */
class EventBuilder(
    private var operation: String = "",
    private var pageSection: String? = null,
    private var pageType: String? = null,
    private var targetType: String? = null,
    private var data: Map<String, Any?>? = null,
    private var source: String? = null,
    private var autoViewId: String? = null,
    private var platformImplementation: String? = null,

    private var civId: String? = null,
    private var lastCivId: String? = null,
    private val domain: String? = null,
    private val userAgent: String? = null,
    private var usageId: Int = 0,
    private var timestamp: Long? = null,
    private var pubId: String? = null,
    private var pubContextId: String? = null,
    private var trackerId: Long? = null,
    private var positionId: String? = null,
    private var targetProperty: Map<String, Any?>? = null,
    private var targetTypeExt: String? = null,
    private var targetPropertyExt: Map<String, Any?>? = null,
    private var beGroupId: List<Long>? = null
) {

    /**
     * Copies every listed field, including nulls, so a setter applied earlier to any of these
     * fields is overwritten. Call such setters afterwards. civId, lastCivId, timestamp, usageId,
     * autoViewId and platformImplementation are left untouched. pubId and pubContextId can be set
     * only here or in the constructor.
     */
    fun copyFrom(source: EventDataSource) {
        this.operation = source.operation
        this.pageSection = source.page_section
        this.pageType = source.page_type
        this.targetType = source.target_type
        this.data = source.data
        this.pubId = source.pub_id
        this.pubContextId = source.pub_context_id
        this.trackerId = source.tracker_id
        this.positionId = source.position_id
        this.targetProperty = source.target_property
        this.targetTypeExt = source.target_type_ext
        this.targetPropertyExt = source.target_property_ext
        this.beGroupId = source.be_group_id
    }

    /**
     * A null or empty value makes EventPayload fall back to PageTrackingState.getLastCivId();
     * setCivId falls back the same way to getCivId().
     */
    fun setLastCivId(lastCivId: String?) {
        this.lastCivId = lastCivId
    }

    /**
     * EventPayload treats "view" and "auto_view" specially: both merge common operation data into
     * data, and "view" also records the page type.
     */
    fun setOperation(operation: String) {
        this.operation = operation
    }

    fun setPageSection(pageSection: String?) {
        this.pageSection = pageSection
    }

    fun setPageType(pageType: String?) {
        this.pageType = pageType
    }

    /**
     * A null or empty value makes EventPayload send "android" instead.
     */
    fun setPlatformImplementation(platformImplementation: String?) {
        this.platformImplementation = platformImplementation
    }

    fun setPositionId(positionId: String?) {
        this.positionId = positionId
    }

    fun setTargetProperty(targetProperty: Map<String, Any?>?) {
        this.targetProperty = targetProperty
    }

    fun setTargetPropertyExt(targetPropertyExt: Map<String, Any?>?) {
        this.targetPropertyExt = targetPropertyExt
    }

    fun setTargetType(targetType: String?) {
        this.targetType = targetType
    }

    fun setTargetTypeExt(targetTypeExt: String?) {
        this.targetTypeExt = targetTypeExt
    }

    /**
     * Null makes EventPayload use System.currentTimeMillis() at the moment the payload is built.
     */
    fun setTimestamp(timestamp: Long?) {
        this.timestamp = timestamp
    }

    /**
     * A non-null tracker id becomes the experiment lookup key in EventPayload, in place of the
     * dotted name built from operation and page fields.
     */
    fun setTrackerId(trackerId: Long?) {
        this.trackerId = trackerId
    }

    fun setUsageId(usageId: Int) {
        this.usageId = usageId
    }

    fun setAutoViewId(autoViewId: String?) {
        this.autoViewId = autoViewId
    }

    /**
     * These ids are appended to the config experiment group ids in EventPayload only while the
     * combined count stays at or below 1000. Otherwise they are left out.
     */
    fun setBeGroupId(beGroupId: List<Long>?) {
        this.beGroupId = beGroupId
    }

    fun setCivId(civId: String?) {
        this.civId = civId
    }

    fun setData(data: Map<String, Any?>?) {
        this.data = data
    }

    fun getAutoViewId() = autoViewId

    fun getBeGroupId() = beGroupId

    fun getCivId() = civId

    fun getData() = data

    fun getDomain() = domain

    fun getLastCivId() = lastCivId

    fun getOperation() = operation

    fun getPageSection() = pageSection

    fun getPageType() = pageType

    fun getPlatformImplementation() = platformImplementation

    fun getPositionId() = positionId

    fun getPubContextId() = pubContextId

    fun getPubId() = pubId

    fun getTargetProperty() = targetProperty

    fun getTargetPropertyExt() = targetPropertyExt

    fun getTargetType() = targetType

    fun getTargetTypeExt() = targetTypeExt

    fun getTimestamp() = timestamp

    fun getTrackerId() = trackerId

    fun getUsageId() = usageId

    fun getUserAgent() = userAgent

}
