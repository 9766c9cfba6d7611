package com.dalveren.cronet.lib.inteceptor

import com.dalveren.cronet.lib.metrics.NetWorkMetrics

import org.chromium.net.UrlRequest

/**
 * @Description: 塞入一些需要的信息
 */
data class CronetRequestInfo(val urlRequest: UrlRequest, val metrics: NetWorkMetrics)
