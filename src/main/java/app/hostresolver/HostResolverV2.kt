/*
 * Resolves batches of host names through an HTTP DNS server and keeps per-host state in the cache
 * map inherited from HostResolverBase. requestResolveByList marks hosts as resolving, picks a
 * server IP by retry count and builds a JSON POST from each host's cached response, with headers
 * from HttpDnsClient. It then hands the request to TaskExecutor2. HostResolveRequest sends it
 * asynchronously, and its callback releases the hosts and calls retryResolve on network failure or
 * when handleResponse rejects the body.
 */
package app.hostresolver

import app.webview4.TaskExecutor2
import app.httpdns.HttpDnsClient
import app.network.address.ConstURL
import app.network.address.DomainValidator
import app.network.address.GsonUtil
import app.network.address.Logger2
import app.network.address.NetworkAddressFilter
import dns.config.DnsRequestState
import dns.config.DomainResponse
import dns.config.Geo
import dns.config.HostBody
import dns.config.Info
import net.zalrorix.DnsManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

class HostResolverV2 : HostResolverBase() {

    /**
     * Does nothing when there is no previous response or the versions match. On a version change
     * it passes the new IPs to NetworkAddressFilter.removeDuplicates, but only if a freqLimit
     * setting is present.
     */
    override fun compareResponse(last: DomainResponse?, current: DomainResponse) {
        Logger2.d(TAG, "compare with last response $last  $current")
        last?.let {
            if (it.version != current.version) {
                if (!DnsManager.settings.freqLimit.isNullOrEmpty()) {
                    NetworkAddressFilter.removeDuplicates(current.ips)
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent callers do not interleave marking hosts and choosing a
     * server. Hosts beyond the fifth are still sent in the request but are not marked as
     * resolving.
     */
    @Synchronized
    override fun requestResolveByList(hostList: List<String>, retryTimes: Int) {
        if (!shouldResolve(hostList)) return
        val stub1 = System.currentTimeMillis()

        // Mark at most the first five valid hosts as resolving
        val stubCount = if (hostList.size < 5) hostList.size else 5
        for (i in 0 until stubCount) {
            if (DomainValidator.isValidDomain(hostList[i])) {
                val item = getDomainCacheMap()[hostList[i]]
                // A host with no cache entry gets a new DnsRequestState in state 1. An existing
                // entry only has its status changed, and its other fields stay as they were.
                if (item == null) {
                    getDomainCacheMap()[hostList[i]] = DnsRequestState(1)
                } else {
                    item.requestStatus = 1
                }
            }
        }
        val t = Thread.currentThread()
        Logger2.d(TAG, "FuncStub >>> Thread:" + t.id + " resolve host stub2 :" + (System.currentTimeMillis() - stub1))
        val stub3 = System.currentTimeMillis()
        // Seconds since the epoch, which end both the URL and the authorization string;
        // recordRequestTime gets the millisecond value instead.
        val now = stub3 / 1000


        var server = ""
        DnsManager.configProvider.dnsConfig?.let {
            server = it.serverIPs?.let {
                Logger2.d(TAG, "server_ips : $it  retryTimes： $retryTimes ")
                if (it.isNotEmpty()) {
                    // Rotates through the server IPs by retry count. With three servers,
                    // retryTimes 4 gives index 4 % 3 = 1, the second server.
                    it[retryTimes % it.size]
                } else {
                    null
                }
            } ?: ""
        }

        // A null or empty server list leaves server empty, which fails this check. The listed
        // hosts are then released and no request is made.
        if (!DomainValidator.isValidIp(server)) {
            Logger2.d(TAG, "server ip[$server]  retry times[$retryTimes] format error ")
            resetInProgress(hostList)
            return
        }

        val stub2 = System.currentTimeMillis()
        val t2 = Thread.currentThread()
        Logger2.d(TAG, "FuncStub >>> Thread:" + t2.id + " requestResolveByList stub3 [:" + (stub2 - stub1) + "]")

        val requestUrl = ConstURL.resolverUrl(server) + now
        val requestBody: String = buildResolveJson(hostList)
        val authorization = String.format(ConstURL.resolverFormat() + now)
        val headers = HttpDnsClient.buildHeaders(authorization, requestBody)
        // Replaces any Host entry from buildHeaders, so the resolver host name is sent even though
        // the URL is built from a server IP.
        headers["Host"] = ConstURL.getResolverHeaderHost()

        recordRequestTime(stub3)

        Logger2.d(TAG, "hostresolver retryTimes[$retryTimes]")
        // The request is enqueued asynchronously, so this method returns before any response
        // arrives and the hosts stay marked until the callback runs.
        TaskExecutor2.execute(HostResolveRequest(requestUrl, headers, requestBody, hostList, retryTimes))
        val t3 = Thread.currentThread()
        Logger2.d(TAG, "FuncStub >>> Thread:" + t3.id + "  requestResolveByList stub [${System.currentTimeMillis() - stub1}]")
    }

    /**
     * Builds one HostBody per host, in list order. A host with no cached response is sent with
     * null info. Otherwise the info carries the cached version and IPs, the reachable subset,
     * whether the entry is stale, and the device's ISP, location and network. Any exception yields
     * an empty JSON array.
     */
    fun buildResolveJson(hosts: List<String>): String {
        return try {
            val result = ArrayList<HostBody>()
            hosts.forEach { host ->
                val response = getDomainCacheMap()[host]?.response
                if (response == null) {
                    result.add(HostBody(host, null))
                } else {
                    val ips = response.ips
                    // Age in whole seconds. A response resolved 700,000 ms ago gives 700, which
                    // counts as stale against a ttlMax of 600.
                    val expired = (System.currentTimeMillis() - response.domainResolveTime) / 1000
                    result.add(
                        HostBody(
                            host,
                            Info(
                                response.version,
                                ips,
                                NetworkAddressFilter.filterReachable(ips),
                                expired > response.ttlMax,
                                DnsManager.settings.isp,
                                Geo(
                                    DnsManager.settings.lng,
                                    DnsManager.settings.lat
                                ),
                                DnsManager.settings.network
                            )
                        )
                    )
                }
            }
            GsonUtil.toJson(result)
        } catch (e: Exception) {
            e.printStackTrace()
            "[]"
        }
    }

    @Synchronized
    override fun addHost(host: String) {
        downgradeHost(host)
    }

    override fun prefetchHosts(hostList: List<String>) {
        // Uses the retryTimes default declared on the overridden base method, since a Kotlin
        // override cannot declare defaults of its own.
        requestResolveByList(hostList)
    }

    @Synchronized
    override fun getHostIps(host: String): ArrayList<String>? {
        return resolveIpsByHost(host)
    }

    override val cacheKey get() = "host_resolver_v2"

    inner class HostResolveRequest(val url: String, val headers: HashMap<String, String>, val body: String, val hosts: List<String>, val retryTimes: Int) : Runnable {

        inner class ResolveCallback : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Releases the hosts before retryResolve is asked to try again with the same
                // retryTimes.
                resetInProgress(hosts)
                val t = Thread.currentThread()
                Logger2.e(TAG, "request domain resolve failure, retryTimes[$retryTimes] requestUrl:$url  post body: $body  thread[" + t.id + "] serverIPIndex [" + retryTimes + "] exception message:" + e.message)
                retryResolve(retryTimes, hosts)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // Non-200 replies and empty bodies are ignored, but the hosts are still released
                // below. A body that cannot be applied is retried like a failed request.
                var applied = true
                if (response.code == 200) {
                    response.body?.string()?.let {
                        Logger2.d(TAG, "HostResolve retryTimes[$retryTimes] resolve  \n$url  ===>post body: $body \nHttpResponse:$it")
                        applied = handleResponse(it)
                    }
                }
                // Closed only after the body string has been read, and before the hosts are
                // released and any retry is requested.
                response.close()
                resetInProgress(hosts)
                if (!applied) retryResolve(retryTimes, hosts)

            }

        }

        override fun run() {
            val builder = Request.Builder().url(url)
            headers.keys.forEach {
                headers[it]?.let { value ->
                    builder.addHeader(it, value)
                }
            }
            builder.post(RequestBody.create("application/json".toMediaTypeOrNull(), body))
            // Nothing is sent and no callback runs when HttpDnsClient.getClient returns null.
            HttpDnsClient.getClient()?.newCall(builder.build())?.enqueue(ResolveCallback())
        }
    }


    companion object {
        private const val TAG = "HostResolverV2"

    }

}
