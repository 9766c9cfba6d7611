package com.dalveren.luban.common.utils.breadcrumbs

/** The kind of a breadcrumb in a crash report's trail. */
enum class BreadcrumbType {
    STATE
}
