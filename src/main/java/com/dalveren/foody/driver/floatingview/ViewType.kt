/*
 * Enumerates floating view kinds as plain constants with no fields or behavior.
 */
package com.dalveren.foody.driver.floatingview

enum class ViewType {
    VIEW_TYPE_UNKNOWN,
    VIEW_TYPE_IM_MSG_NOTIFY,
    VIEW_TYPE_V5_IM_MSG_NOTIFY,
    VIEW_TYPE_SIMPLE_NOTIFY
}
