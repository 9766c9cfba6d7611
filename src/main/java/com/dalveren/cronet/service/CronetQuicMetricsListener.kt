/*
 * Single-method callback interface; handleQuicMetrics receives a metrics JSON string.
 */
package com.dalveren.cronet.service

interface CronetQuicMetricsListener {
    fun handleQuicMetrics(json: String)
}
