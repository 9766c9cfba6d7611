package com.dalveren.luban.common.utils.attribute

/** Attribute-sampling level of a task: sampled, not sampled, or the task is not running. */
enum class AttributeValueType(val value: Int) {
    NOTATTRIBUTE(0), ISATTRIBUTE(1), NOTRUNNING(2)
}
