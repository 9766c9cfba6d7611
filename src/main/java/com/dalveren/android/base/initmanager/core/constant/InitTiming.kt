package com.dalveren.android.base.initmanager.core.constant

/**
 * The startup moments a task graph can be bound to, in the order they happen.
 */
enum class InitTiming {
    ATTACH_BASE_CONTEXT, APPLICATION_ON_CREATE, MAIN_ACTIVITY_ON_CREATE, FIRST_PAGE_FINISHED_INFLATE
}
