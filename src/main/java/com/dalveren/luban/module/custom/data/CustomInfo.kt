/*
 * Plain mutable holder for event type, extra text, values and dimensions.
 */
package com.dalveren.luban.module.custom.data

data class CustomInfo(val eventType: Int) {
    var extra: String? = null
    var values: MutableList<Double> = mutableListOf()
    var dimensions: MutableList<String> = mutableListOf()
}
