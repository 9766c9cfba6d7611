/*
 * Keeps success and failure counts for network requests, overall and per target IP and host, to
 * judge whether one endpoint looks banned and whether diagnoseAvailable still holds. Each result
 * passed to feedbackRequestResult updates the totals, then the IP and host entries, then a shared
 * consecutive-failure weight. Each map is guarded by locking on the map itself, while each
 * RequestStatInfo locks itself.
 */
package com.dalveren.apm.netquality.request

import androidx.annotation.AnyThread
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger

class NetRequestRecorder {
    companion object {
        private const val CONSECUTIVE_FAIL_THRESHOLD = 10
        private const val BAN_THRESHOLD = 5
    }

    private val total = RequestStatInfo()
    private val ipMap = HashMap<String, RequestStatInfo>()
    private val hostMap = HashMap<String, RequestStatInfo>()
    /**
     * Counts failures since the last success, skipping failures blamed on a banned IP or host;
     * reset does not clear it.
     */
    private val weightConsecutiveFail = AtomicInteger(0)

    private fun print(map: HashMap<String, RequestStatInfo>): String {
        val builder = StringBuilder()
        synchronized(map) {
            map.forEach {
                val key = it.key
                val stat = it.value
                builder.append(key).append(" --- ").append(stat).append("\n")
            }
        }

        return builder.toString()
    }

    @AnyThread
    fun feedbackRequestResult(url: String?, targetIp: String?, succeed: Boolean) {
        total.feedback(succeed)
        val ipHost = targetIp.orEmpty()
        val ipBaned = if (ipHost.isNotEmpty()) {
            // Only the lookup-or-insert runs under the map lock; feedback on the entry
            // synchronizes on the entry itself.
            val info = synchronized(ipMap) {
                ipMap.getOrPut(ipHost) { RequestStatInfo() }
            }
            info.feedback(succeed)
            isBaned(info)
        } else {
            false
        }
        // 解析失败时直接使用原始 url 作为 key
        val realHost = url?.takeIf { it.isNotEmpty() }
            ?.run {
                try {
                    URL(this).host ?: this
                } catch (ignore: Exception) {
                    this
                }
            }

        val hostBaned = if (realHost != null) {
            val info = synchronized(hostMap) {
                hostMap.getOrPut(realHost) { RequestStatInfo() }
            }
            info.feedback(succeed)
            isBaned(info)
        } else {
            false
        }

        if (succeed) {
            weightConsecutiveFail.set(0)
        } else if (ipBaned || hostBaned) {
            if (ApmLog.intLevel >= ApmLogState.DEBUG.value) {
                ApmLog.d(
                    "NetRequestRecorder",
                    "[feedback] ${realHost ?: url}|$targetIp was baned"
                )
            }
        } else {
            weightConsecutiveFail.incrementAndGet()
        }
    }

    @AnyThread
    fun reset() {
        total.reset()
        synchronized(ipMap) {
            ipMap.clear()
        }
        synchronized(hostMap) {
            hostMap.clear()
        }
    }

    override fun toString(): String {
        return """
            Total:
            $total
            weightConsecutiveFail:$weightConsecutiveFail
            ip:[
            ${print(ipMap)}]
            host:[
            ${print(hostMap)}]
        """.trimIndent()
    }

    private fun isBaned(stat: RequestStatInfo): Boolean {
        // Example: with at least one success overall, a host that failed its first 5 requests and
        // never succeeded is banned; if no request has ever succeeded, nothing is banned.
        return !allFail() && stat.successCount == 0 && stat.consecutiveFailCount >= BAN_THRESHOLD
    }

    @AnyThread
    fun allFail(): Boolean {
        return total.successCount == 0
    }

    @AnyThread
    fun diagnoseAvailable(): Boolean {
        return weightConsecutiveFail.get() < CONSECUTIVE_FAIL_THRESHOLD
    }
}
