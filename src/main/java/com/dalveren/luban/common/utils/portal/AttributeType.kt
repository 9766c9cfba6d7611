package com.dalveren.luban.common.utils.portal

/** Whether a portal event was attribute-sampled, as the value sent in the report. */
enum class AttributeType(val value: Int) {
    NOT_ATTRIBUTE(0), IS_ATTRIBUTE(1)
}
