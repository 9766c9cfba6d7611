/*
 * Picks a server URL for one country, stepping round-robin through the servers whose country
 * matches countryCode ignoring case. The time of the last pick is kept in the "CoreServer" MMKV
 * preferences, so it outlives instances. selectServer is synchronized so concurrent callers cannot
 * interleave index updates.
 */
package app.server

import com.dalveren.protocol.ServerInfo
import prefs.MmkvPrefsCache

/**
 * 服务器选择策略类
 */
class ServerSelector(
    defaultConnectionUrl: String,
    private val countryCode: String,
    private val servers: List<ServerInfo>
) {
    companion object {
        private const val SP_LAST_CHOOSE_SERVER_TIME = "last_used_timestamp"
        private const val TIME_30MIN = 30 * 60 * 1000L
        /**
         * 30 minutes times 6 gives 10,800,000 ms.
         */
        private const val TIME_3_HOURS = TIME_30MIN * 6L
    }

    // 当前的服务器信息 URL
    var currentUrl: String = defaultConnectionUrl
        private set
    private var currentIndex = 0

    var lastUsedTimestamp: Long
        get() = MmkvPrefsCache.getPreferences("CoreServer")
            .getLong(SP_LAST_CHOOSE_SERVER_TIME, 0)
        set(newTime) {
            val edit = MmkvPrefsCache.getPreferences("CoreServer").edit()
            edit.putLong(SP_LAST_CHOOSE_SERVER_TIME, newTime)
            edit.apply()
        }

    init {
        if (System.currentTimeMillis() - lastUsedTimestamp > TIME_3_HOURS) {
            // 首次使用或超时则使用默认地址
            currentUrl = defaultConnectionUrl
            currentIndex = 0
        }
    }

    /** 在当前国家的服务器中循环选择下一个服务器 */
    @Synchronized
    fun selectServer() {
        val filtered = servers.filter { it.country != null && it.country.compareTo(countryCode, ignoreCase = true) == 0 }
        if (filtered.isNotEmpty()) {
            // Wraps the cursor to the filtered size; for example, index 3 with 2 matches selects
            // position 1.
            currentIndex %= filtered.size
            val serverInfo = filtered[currentIndex]
            // An empty URL leaves the URL, index and timestamp unchanged, so the next call retries
            // the same entry.
            if (serverInfo.url.isNotEmpty()) {
                lastUsedTimestamp = System.currentTimeMillis()
                currentUrl = serverInfo.url
                currentIndex++
            }
        }
    }
}
