/*
 * Content categories of a view, each carrying a lowercase string value.
 */
package com.dalveren.luban.module.lcp.data

enum class ViewType(val value: String) {
    UNKNOWN("unknown"),
    IMAGE("image"),
    TEXT("text"),
    VIDEO("video"),
    WEB("web")
}
