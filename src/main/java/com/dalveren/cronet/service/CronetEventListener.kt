/*
 * Single-method callback interface; onRequestFinished receives a metrics JSON string.
 */
package com.dalveren.cronet.service

interface CronetEventListener {

    public fun onRequestFinished(jsonMetrics: String)
}
