/*
 * Sends batched resolution requests over OkHttp to one of the configured server IPs and returns
 * responses or failures to the base class logic. requestResolveByList marks up to five valid hosts
 * as in progress and picks the server IP from the attempt count. It builds a URL aimed at that IP,
 * with the resolver hostname in the Host header, records the send time for throttling and runs
 * ResolveTask on TaskExecutor2. ResolveTask enqueues the call. ResolveCallback releases the
 * in-progress flags, then applies the body or retries on the next server index.
 */
package app.hostresolver

import app.httpdns.HttpDnsClient
import app.network.address.ConstURL
import app.network.address.DomainValidator
import app.network.address.Logger2
import dns.config.DnsRequestState
import dns.config.DomainResponse
import app.webview4.TaskExecutor2
import net.zalrorix.DnsManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * 每次只请求5个domain
 */
class HostResolverV1 : HostResolverBase() {

    /**
     * Only the first five entries are looked at, and invalid names are skipped. Example: a, b, bad
     * first builds "a,b,", and the trailing comma is trimmed to "a,b".
     */
    @Synchronized
    override fun requestResolveByList(hostList: List<String>, retryTimes: Int) {
        if (!shouldResolve(hostList)) return

        val t1 = System.currentTimeMillis()

        val hosts = StringBuilder()
        // Hosts after the fifth are neither sent nor marked, although reset and retry below still
        // receive the full list.
        val size = if (hostList.size < 5) hostList.size else 5
        for (i in 0 until size) {

            if (DomainValidator.isValidDomain(hostList[i]) == true) {
                hosts.append(hostList[i])
                if (getDomainCacheMap()[hostList[i]] == null) {
                    getDomainCacheMap()[hostList[i]] = DnsRequestState(DnsRequestState.REQUEST_STATUS_IN_PROGRESS)
                } else {
                    getDomainCacheMap()[hostList[i]]?.requestStatus = DnsRequestState.REQUEST_STATUS_IN_PROGRESS
                }

                if (i < size - 1) {
                    hosts.append(",")
                }
            }
        }
        if (hosts.endsWith(",")) hosts.setLength(hosts.length - 1)


        Logger2.debug("HostResolverV1", "FuncStub >>> Thread:${Thread.currentThread().id} resolve host stub2 :${System.currentTimeMillis() - t1}")

        val timeStamp = System.currentTimeMillis()
        val timeStampSpan = timeStamp / 1000

        var serverIP = ""

        val serverconfig = DnsManager.instance.configProvider.dnsConfig
        if (serverconfig != null) {
            var serverIPsList = serverconfig.serverIPs
            if (serverIPsList != null) {
                Logger2.debug("HostResolverV1", "server_ips : $serverIPsList  retryTimes： $retryTimes ")
                if (serverIPsList.size > 0) {
                    // The attempt count rotates through the servers. With 3 IPs, retryTimes 4
                    // selects index 1.
                    serverIP = serverIPsList[retryTimes % serverIPsList.size]
                }
            }
        }

        // If no server IP could be chosen, or the chosen one is not a valid IP, the flags set
        // above are released and nothing is sent.
        if (DomainValidator.isValidIp(ip = serverIP) == false) {
            Logger2.debug("HostResolverV1", "server ip[$serverIP]  retry times[$retryTimes] format error ")
            resetInProgress(hostList)
            return
        }


        Logger2.debug("HostResolverV1", "FuncStub >>> Thread:${Thread.currentThread().id} requestResolveByList stub3 [:${System.currentTimeMillis() - t1}]")

        // The request goes to the server IP. The hostname-based reqUrl is only passed to
        // buildHeaders, and the Host header carries the resolver hostname.
        val resolveUrl = String.format(ConstURL.getResolverUrlByIp(serverIP) + timeStampSpan + "&hosts=%s", hosts)

        val reqUrl = String.format(ConstURL.getResolverUrl() + timeStampSpan + "&hosts=%s", hosts)

        val headers = HttpDnsClient.buildHeaders(reqUrl)

        val reqHeaderHost = ConstURL.getResolverHeaderHost()

        headers["Host"] = reqHeaderHost

        // Logged for the frequency limit only after every check has passed and the request is
        // about to go out.
        recordRequestTime(timeStamp)

        Logger2.debug("HostResolverV1", "request with serverIP retryTimes[$retryTimes] [Thread:${Thread.currentThread().id}] [$serverIP] :$hosts ")

        TaskExecutor2.execute(ResolveTask(resolveUrl, headers, hostList, retryTimes))

        Logger2.debug("HostResolverV1", "FuncStub >>> Thread:${Thread.currentThread().id}  requestResolveByList stub [${System.currentTimeMillis() - t1}]")
    }


    override val cacheKey: String
        get() = "host_resolver_v1"

    @Synchronized
    override fun addHost(host: String) {
        downgradeHost(host)
    }

    /**
     * Prefetch starts at attempt 0.
     */
    override fun prefetchHosts(hostList: List<String>) {
        requestResolveByList(hostList)
    }

    @Synchronized
    override fun getHostIps(host: String): java.util.ArrayList<String>? {
        return resolveIpsByHost(host)
    }

    /**
     * Ignores the previous response here, apart from a log line.
     */
    override fun compareResponse(last: DomainResponse?, current: DomainResponse) {
        Logger2.debug("HostResolverV1", "ignore compare with last response")
    }

    /**
     * Holds the batch and the attempt count so the callback can retry with the same list and the
     * next server index.
     */
    private inner class ResolveTask(
            private val url: String,
            private val headers: java.util.HashMap<String, String>,
            private val hostList: List<String>,
            private val retryTimes: Int
    ) : Runnable {

        /**
         * Headers with null values are skipped. With no client, nothing is enqueued and no
         * callback runs.
         */
        override fun run() {
            val builder: Request.Builder = Request.Builder().url(url)
            for (key in headers.keys) {
                if (headers[key] != null) {
                    builder.addHeader(key, headers[key]!!)
                }
            }

            val request = builder.build()
            val call = HttpDnsClient.getClient()?.newCall(request)
            call?.enqueue(ResolveCallback())
        }

        private inner class ResolveCallback : Callback {

            override fun onFailure(call: Call, e: IOException) {
                // Flags are released before retryResolve resends. Otherwise shouldResolve would
                // reject a single-host retry as already in progress.
                resetInProgress(hostList)
                Logger2.error("HostResolverV1", "request domain resolve failure, retryTimes[" + retryTimes + "]"
                        + " requestUrl:" + url + "  thread[" + Thread.currentThread().id +
                        "] serverIPIndex [$retryTimes] exception message:" + e.message)
                retryResolve(retryTimes, hostList)
            }


            /**
             * A non-200 status or an empty body just releases the hosts. Nothing is retried. A
             * body that cannot be applied is retried like a failed request.
             */
            override fun onResponse(call: Call, response: Response) {
                // Starts as true, so a non-200 status or an empty body leaves it unchanged and
                // nothing is retried.
                var applied = true
                response.use {
                    if (response.code == 200) {
                        response.body?.string()?.let {
                            Logger2.debug("HostResolverV1", String.format("Response -> domain retryTimes[" + retryTimes + "] resolve  \nurl:%s \n%s", url, "resolve domain response data:$it"))
                            applied = handleResponse(it)
                        }
                    }
                }
                // Released after the body is applied and before any retry, for the same
                // in-progress check that onFailure releases for.
                resetInProgress(hostList)
                if (!applied) retryResolve(retryTimes, hostList)
            }

        }
    }

}
