/*
 * Keeps per-host DNS resolution state in an in-memory map, backed by records in a data store, and
 * decides when to send, throttle, retry or give up on resolution requests. Callers usually enter
 * through resolveIpsByHost. It checks the toggle, the host allow rule and the downgrade state,
 * loads the cached response from memory or storage, applies the TTL rules and starts background
 * re-resolution through the subclass's requestResolveByList. Subclasses gate each send with
 * shouldResolve, log it with recordRequestTime, and report back through handleResponse, or through
 * retryResolve on failure. The third failure marks a host downgraded until the configured degrade
 * period has passed.
 */
package app.hostresolver

import android.text.TextUtils
import app.httpdns.HttpDnsClient
import app.network.address.CipherUtil
import app.network.address.DataVerify
import app.network.address.GsonUtil
import app.network.address.Logger2
import app.network.address.NetworkAddressFilter
import app.network.address.NetworkUtil
import dns.config.DnsRequestState
import dns.config.DomainResponse
import dns.storage.DataStoreProvider
import net.zalrorix.DnsManager
import java.util.Collections
import java.util.LinkedList

abstract class HostResolverBase : HostResolver {

    /**
     * 记录请求的timestamp
     */
    @Volatile
    var timeOfRequestQueue = LinkedList<Long>()

    @Volatile
    var domainCache = Collections.synchronizedMap(HashMap<String, DnsRequestState>())

    /**
     * Namespace under which this resolver's host records are read from and written to the data
     * store.
     */
    abstract val cacheKey: String

    /**
     * retryTimes is the number of earlier failed attempts for this same batch. retryResolve passes
     * it back in incremented.
     */
    abstract fun requestResolveByList(hostList: List<String>, retryTimes: Int = 0)

    /**
     * Records nothing while no DNS config is loaded.
     */
    fun recordRequestTime(timestamp: Long) {
        val serverconfig = DnsManager.instance.configProvider.dnsConfig
        if (serverconfig != null) {
            // With freqLimit 5, the first five sends fill the queue. The sixth drops the oldest
            // entry, so the size stays at five once full.
            if (timeOfRequestQueue.size < serverconfig.freqLimit) {
                timeOfRequestQueue.offer(timestamp)
            } else {
                timeOfRequestQueue.poll()
                timeOfRequestQueue.offer(timestamp)
            }
        }
    }

    /**
     * Checks run in this order: toggle, empty list, HTTP client, connectivity, single-host
     * in-progress, then the frequency limit. The last check can notify uploadListener.onComplete
     * as a side effect.
     */
    fun shouldResolve(hostList: List<String>): Boolean {
        val t1 = System.currentTimeMillis()
        if (!DnsManager.instance.settings.isToggleOn || hostList.isEmpty() || HttpDnsClient.getClient() == null) {
            return false
        }

        if (!checkNetwork(hostList)) return false

        if (isRequestInProgress(hostList)) {
            return false
        }

        Logger2.debug("HostResolverBase", "call resove function [Thread:${Thread.currentThread().id}]")

        Logger2.debug("HostResolverBase", "FuncStub >>> Thread:${Thread.currentThread().id} requestResolveByList stub1 [${System.currentTimeMillis() - t1}]")

        return checkFreqLimit()
    }

    /**
     * 获取host对应的domainCache
     */
    fun getDomainCache(host: String): DnsRequestState? {
        // A memory entry with no response gets one loaded from storage, which may still be null.
        // On a memory miss, a stored record that parses becomes a new entry with status 0. With no
        // record, or one that fails to parse, the result is null.
        val requestState = domainCache[host]
        if (requestState != null) {
            if (requestState.response == null) {
                requestState.response = loadDomainRecord(host)
            }
            return requestState
        }

        val cacheData = readDomainData(host)
        if (cacheData != null) {
            val response = GsonUtil.parseObject(cacheData, DomainResponse::class.java)
            if (response != null) {
                val domainRequestState = DnsRequestState(0)
                domainRequestState.response = response
                domainCache[host] = domainRequestState
                return domainCache[host]
            }
        }

        return null
    }

    /**
     * Writes the encrypted JSON. If encryption throws, it writes the plain JSON, which
     * readDomainData still returns through its decrypt fallback.
     */
    fun saveDomainData(json: String, host: String) {
        try {
            val newData = CipherUtil.encrypt(json)
            DataStoreProvider.instance.getDataStore().write(cacheKey, host, newData)
        } catch (e: Exception) {
            Logger2.error("HostResolverBase", "decrypt domain saveData $host exception!!!")
            DataStoreProvider.instance.getDataStore().write(cacheKey, host, json)
        }
    }

    /**
     * The downgrade is the pair isFinished plus the startTime stamp, which isDowngraded compares
     * with degradePeriodSecond. A host with no entry is ignored and the listener is not notified.
     */
    @Synchronized
    fun downgradeHost(host: String) {
        Logger2.debug("HostResolverBase", "downgrade host :$host")
        val requestState = domainCache[host]
        if (requestState != null) {
            requestState.isFinished = true
            requestState.startTime = System.currentTimeMillis()

            val uploadListener = DnsManager.instance.settings.uploadListener

            uploadListener?.onError(host)

        }
    }

    abstract fun compareResponse(last: DomainResponse?, current: DomainResponse)

    /**
     * Allows a request when the queue is empty, when it holds fewer than freqLimit times, or when
     * its oldest time is more than 60 s old. Example with freqLimit 3 and sends at 0, 10 and 20 s:
     * a call at 50 s sees 50 and is refused with onComplete; a call at 61 s is allowed.
     */
    fun checkFreqLimit(): Boolean {
        Logger2.debug("HostResolverBase", "timeOfRequestQueue $timeOfRequestQueue")
        if (timeOfRequestQueue.size == 0) {
            return true
        }
        val curtime = System.currentTimeMillis()
        val serverconfig = DnsManager.instance.configProvider.dnsConfig
        if (serverconfig != null && timeOfRequestQueue.size < serverconfig.freqLimit) {
            return true
        }
        // Index 0 is the oldest send, because offer appends and poll removes the head. Integer
        // division truncates, so 60.9 s counts as 60 and is still refused.
        val interval = (curtime - timeOfRequestQueue.get(0)) / 1000
        Logger2.debug("HostResolverBase", "curtime - timeOfRequestQueue[0] ==> " + interval)
        if (timeOfRequestQueue.size > 0 && interval > 60) {
            return true
        } else {

            val uploadListener = DnsManager.instance.settings.uploadListener

            uploadListener?.onComplete()
        }
        Logger2.debug("HostResolverBase", "freqLimit more than " + "${DnsManager.instance.configProvider.dnsConfig?.freqLimit}" + " times ")
        return false
    }

    /**
     * 从缓存中读取数据
     */
    fun readDomainData(host: String): String? {
        // If decryption throws, the raw stored string is returned, which covers records saved in
        // plaintext by saveDomainData.
        if (TextUtils.isEmpty(host)) {
            return null
        }
        val infoData = DataStoreProvider.instance.getDataStore().read(cacheKey, host)
        if (infoData != null) {
            return try {
                CipherUtil.decrypt(infoData)
            } catch (e: Exception) {
                Logger2.error("HostResolverBase", "decrypt domain readData $host exception!!!")
                infoData
            }
        }
        return null
    }


    /**
     * Measures whole seconds since domainResolveTime. Example with ttl 60 and ttlMax 300: at 30 s
     * it returns true; at 120 s it starts a refresh and still returns true, so the stale IPs are
     * served; at 400 s it refreshes and returns false. At exactly 300 s no branch matches and true
     * is returned without a refresh. A null state gives false and a null response gives true.
     */
    @Synchronized
    fun checkTtl(domainCache: DnsRequestState?): Boolean {

        if (domainCache == null) return false
        val response = domainCache.response
        if (response != null) {
            // The value is in milliseconds despite its name. The division below turns the
            // difference into seconds.
            val currentSeconds = System.currentTimeMillis()
            val interval = (currentSeconds - response.domainResolveTime) / 1000

            if (interval <= response.ttl) {
                Logger2.debug("HostResolverBase", "checkTTL:( interval[$interval] <= domainTTL[${response.ttl}]) == true | domainTime save [${response.domainResolveTime}] ")
                return true
            }

            if (interval > response.ttl && interval < response.ttlMax) {
                Logger2.debug("HostResolverBase", "checkTTL: (interval[$interval] > domainTTL[${response.ttl}] && interval[$interval] < domainMaxTTL[${response.ttlMax}]) == true | will resolve [${response.host}]")
                resolveHost(response.host)
                return true
            }

            if (interval > response.ttlMax) {
                Logger2.debug("HostResolverBase", "checkTTL: (interval[$interval] > domainMaxTTL[${response.ttlMax}]) == true | will resolve [${response.host}]")
                resolveHost(response.host)
                return false
            }
        }
        return true
    }

    /**
     * 从缓存中读取domainResponse对象
     */
    fun loadDomainRecord(host: String): DomainResponse? {
        val data = readDomainData(host)
        if (data != null) {
            val domainResponse = GsonUtil.parseObject(data, DomainResponse::class.java)
            if (domainResponse != null) {
                return domainResponse
            }
        }
        return null
    }

    /**
     * 检查域名是否被降级解析
     */
    fun isDowngraded(host: String): Boolean {
        // Returns true for every call while the entry is flagged. The call that finds the degrade
        // period elapsed replaces the entry with a fresh state and requests resolution, but still
        // returns true, so that caller gets null this time. With no config loaded it returns
        // false.
        val requestState = domainCache[host]
        if (requestState != null && requestState.isFinished) {
            val serverconfig = DnsManager.instance.configProvider.dnsConfig
            if (serverconfig != null) {
                val currentSeconds = System.currentTimeMillis()
                val downgradeInterval = (currentSeconds - requestState.startTime) / 1000
                Logger2.debug("HostResolverBase", " host[$host] downgradeInterval[$downgradeInterval]  serverconfig.degrade_period_second[${serverconfig.degradePeriodSecond}]")
                if (downgradeInterval > serverconfig.degradePeriodSecond) {
                    Logger2.debug("HostResolverBase", " host[$host] downgradeInterval[$downgradeInterval] >  serverconfig.degrade_period_second[${serverconfig.degradePeriodSecond}], will request resolve host[$host]")
                    domainCache[host] = DnsRequestState(0)
                    resolveHost(host)
                }
                return true
            }
        }
        return false
    }

    @Synchronized
    fun resolveHost(host: String?) {
        if (host != null) {
            val hostList = ArrayList<String>()
            hostList.add(host)
            requestResolveByList(hostList)
        }
    }


    /**
     * 失败次数达到3次后降级域名，否则使用下一个服务器IP重试
     */
    fun retryResolve(retryTimes: Int, hostList: List<String>) {
        // retryTimes counts the failures before this one. Example: retryTimes 0 becomes failure 1,
        // stores resultCode 1 and resends with 1. Retry 2 becomes failure 3 and downgrades every
        // host in the list instead.
        if (!DnsManager.instance.settings.isToggleOn) {
            Logger2.debug("HostResolverBase", "toggle off, stop retry")
            return
        }

        val currentFailureTime = retryTimes + 1
        if (currentFailureTime >= 3) {
            Logger2.debug("HostResolverBase", "failure times [$currentFailureTime] >= MAX_FAILURE_TIMES[3] downgrade domain $hostList")
            hostList.forEach {
                downgradeHost(it)
            }
            return
        }

        Logger2.debug("HostResolverBase", "will retry next ip retryTimes:$currentFailureTime ")
        hostList.forEach {
            domainCache[it]?.resultCode = currentFailureTime
        }

        requestResolveByList(hostList, currentFailureTime)
    }

    /**
     * apply response; returns false when the response could not be applied
     */
    fun handleResponse(response: String): Boolean {
        if (TextUtils.isEmpty(response)) {
            return true
        }

        try {

            val domains: List<DomainResponse> = GsonUtil.parseList(response, DomainResponse::class.java)

            domains.forEachIndexed { index, _ ->
                if (DataVerify.verifyDomainResolve(domains[index]) == false) {
                    val host = domains[index].host
                    if (host != null) {
                        val requestState = domainCache[host]
                        if (requestState != null) {
                            requestState.resultCode = requestState.resultCode + 1
                            Logger2.debug("HostResolverBase", "host[$host] DataVerify.verifyDomainResolve return false, failure times++  ${requestState.resultCode} ")

                            if (requestState.resultCode >= 3) {
                                Logger2.debug("HostResolverBase", "host[$host] check failure times [${requestState.resultCode}] >= MAX_RETRY_TIMES[3]  downgrade domain $host ")
                                downgradeHost(host)
                                return@forEachIndexed
                            }
                        }
                    }
                    return@forEachIndexed
                }
                // TTL ages in checkTtl are counted from local receipt time, set here.
                domains[index].domainResolveTime = System.currentTimeMillis()
                val host = domains[index].host
                if (host != null) {
                    val requestState = domainCache[host]
                    val lastResponse = requestState?.response

                    // Only existing entries are updated in memory. The record is persisted below
                    // whether or not the host has an entry.
                    domainCache[host]?.resultCode = 0
                    domainCache[host]?.response = domains[index]

                    val cacheJson = GsonUtil.toJson(domains[index])
                    saveDomainData(cacheJson, host)

                    compareResponse(lastResponse, domains[index])
                }
            }

        } catch (e: Exception) {
            Logger2.error("HostResolverBase", "handleResponse exception: ${e.message}")
            return false
        }
        return true
    }

    /**
     * Connectivity only. The host list plays no part in the result.
     */
    fun checkNetwork(hostList: List<String>): Boolean {
        if (!NetworkUtil.isConnected()) {
            Logger2.debug("HostResolverBase", "request domain resolve network disconnect, request abort")
            return false
        }
        return true
    }


    /**
     * 检查有单个任务正在请求
     */
    fun isRequestInProgress(hostList: List<String>): Boolean {
        // Only single-host lists are checked, so a multi-host batch is never blocked by in-flight
        // hosts.
        if (hostList.size == 1) {
            val requestState = domainCache[hostList[0]]

            if (requestState != null && requestState.requestStatus == DnsRequestState.REQUEST_STATUS_IN_PROGRESS) {
                Logger2.debug("HostResolverBase", "host [" + hostList[0] + "] REQUEST_STATUS_IN_PROGRESS, abort request")
                return true
            }
        }
        return false
    }

    /**
     * 解析给定的域名
     */
    fun resolveIpsByHost(host: String): java.util.ArrayList<String>? {

        if (HttpDnsClient.getClient() == null) {
            return null
        }

        val t1 = System.currentTimeMillis()


        if (!DnsManager.instance.settings.isToggleOn) {
            return null
        }

        if (!DnsManager.instance.configProvider.isHostAllowed(host)) {
            Logger2.debug("HostResolverBase", " ($host) false Thread:${Thread.currentThread().id} FuncStub >>> getIpByHost stub2 :${System.currentTimeMillis() - t1}")
            return null
        }

        if (isDowngraded(host)) {
            Logger2.debug("HostResolverBase", "host:$host status is downgrade")
            return null
        }

        val requestState = getDomainCache(host)
        val response = requestState?.response
        if (response == null) {
            Logger2.debug("HostResolverBase", "resolve cache == null, will request and update domain cache Thread:${Thread.currentThread().id} FuncStub >>> getIpByHost stub3 :${System.currentTimeMillis() - t1}")
            // On a miss, an async request is started and null is returned now. Later calls pick up
            // the stored answer.
            resolveHost(host)
            return null
        }


        if (!checkTtl(requestState)) {
            return null
        }

        val ips = requestState?.response?.ips

        NetworkAddressFilter.getInstance().removeUnreachable(ips)

        Logger2.debug("HostResolverBase", "[Success] resolve host [$host] ==> [${ips?.toString()}] time :${System.currentTimeMillis() - t1}")

        return ips
    }

    /**
     * Sets the status to 0 so isRequestInProgress no longer blocks new requests for these hosts.
     */
    fun resetInProgress(hostList: List<String>) {
        for (i in hostList.indices) {
            val requestState = domainCache[hostList[i]]
            if (requestState != null) {
                requestState.requestStatus = 0
            }
        }
    }

    /**
     * Returns the live synchronized map itself, so writes by callers change the shared state.
     */
    fun getDomainCacheMap(): MutableMap<String, DnsRequestState> {
        return domainCache
    }

}
