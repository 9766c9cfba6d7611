/*
 * Names the scenes a report can be tagged with, each with a string value.
 */
package com.dalveren.luban.common.reporter

enum class ReportedScene(val value: String) {
    DEFAULT("default"),
    RUNTIME("runtime"),
    FOREGROUND("foreground"),
    BACKGROUND("background"),
    NETWORK("network")
}
