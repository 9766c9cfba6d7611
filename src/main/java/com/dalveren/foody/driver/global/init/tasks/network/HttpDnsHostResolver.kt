/*
 * Resolves host names through HttpDNS for Cronet, turning a null or empty IP list into null so the
 * caller never receives an empty array.
 */
package com.dalveren.foody.driver.global.init.tasks.network

import com.dalveren.android.httpdns.HttpDnsManager
import com.dalveren.cronet.service.listener.HostResolverListener

class HttpDnsHostResolver : HostResolverListener {

    override fun lookup(host: String): Array<String>? {
        val ips = HttpDnsManager.getIPByDomain(host)
        return ips?.toTypedArray()?.let {
            if (it.isNullOrEmpty()) {
                null
            } else {
                it
            }
        }
    }
}
