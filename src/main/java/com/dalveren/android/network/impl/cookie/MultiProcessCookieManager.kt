/*
 * Routes cookie reads and writes either straight to a CookieManagerWrapper or through the
 * CookieProvider content provider, depending on whether the current process is the main one. The
 * useContentProvider flag is computed once at object initialisation, and init assigns only the
 * matching one of resolver or wrapper. Every public method then branches on that flag. Outside the
 * main process, reads query a content URI carrying the url as a query parameter, and writes
 * bulk-insert rows of url and cookie values. setCommonCookies works on top of INetworkService and
 * copies selected cookies from other URLs onto a target URL.
 */
package com.dalveren.android.network.impl.cookie

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import androidx.annotation.WorkerThread
import app.init.named.HttpConfig
import app.logging2.LogManager
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import appstate.AppContextHolder
import appstate.ProcessUtil2
import com.dalveren.android.network.service.INetworkService
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * 跨进程cookie管理类
 */
object MultiProcessCookieManager {
    val instance get() = this
    private val context: Context = AppContextHolder.getAppContext()

    var resolver: ContentResolver? = null
    var wrapper: CookieManagerWrapper? = null

    // true in the main process: cookies are handled directly by the wrapper,
    // other processes go through the CookieProvider
    val useContentProvider: Boolean = ProcessUtil2.isMainProcess(context)

    /**
     * Exactly one of resolver or wrapper is assigned here; the other stays null for the life of
     * the object.
     */
    init {
        if (!useContentProvider) {
            resolver = context.contentResolver
        } else {
            wrapper = CookieManagerWrapper(context, HandlerDispatchers.getIoDispatcher())
        }
    }

    /**
     * In the main process the wrapper clears its store; elsewhere a delete is sent on the bare
     * provider URI with no selection arguments.
     */
    suspend fun clearAll() {
        if (useContentProvider) {
            wrapper?.clearCookie()
        } else {
            resolver?.delete(getProviderUri(), null, null)
        }
    }

    /**
     * Builds a content URI with only a scheme and an authority and no path; the authority comes
     * from CookieProvider.authorityOrDefault, with the provider's class name as the fallback.
     */
    fun getProviderUri(): Uri {
        val authority = CookieProvider.authorityOrDefault(context, CookieProvider::class.java.name)

        return Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority(authority)
            .build()
    }

    /**
     * Returns the raw cookie string for url. Only column 0 of the first row is read. The result is
     * an empty string when the wrapper yields null, the query fails or the cursor has no rows.
     */
    fun getCookie(url: String): String {
        var cookies: String = ""
        if (useContentProvider) {
            cookies = wrapper?.getCookie(url) ?: ""
        } else {
            val cursor = queryProvider(buildCookieUri(url))
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cookies = cursor.getString(0)
                }
                cursor.close()
            }
        }

        return cookies
    }
    /**
     * Returns an empty list when url does not parse as an HTTP URL. Otherwise it splits the cookie
     * string on semicolons and parses each piece against that URL, dropping pieces Cookie.parse
     * rejects, so "a=1;b=2" gives two cookies.
     */
    fun getCookies(url: String): List<Cookie> {
        val cookies = mutableListOf<Cookie>()
        val httpUrl = url.toHttpUrlOrNull() ?: return cookies
        val cookieStr = getCookie(url)
        if (cookieStr.isNotEmpty()) {
            val cookieArr = cookieStr.split(";")
            for (cStr in cookieArr) {
                val cookie = Cookie.parse(httpUrl, cStr)
                if (cookie != null) {
                    cookies.add(cookie)
                }
            }
        }
        return cookies
    }

    // --------------  private func

    private fun queryProvider(uri: Uri): Cursor? {
        // Any exception from the query is logged and swallowed, so callers get null, the same
        // result as when resolver is null.
        var cursor: Cursor? = null
        try {
            cursor = resolver?.query(uri, null, null, null, null)
        } catch (e: Exception) {
            LogManager.logInfo("MultiProcessCookieManager") {
                "getCursorFromProvider() >>> Exception while getting package info:" + context
                    .packageName + "\n" + e
            }
        }

        return cursor
    }

    /**
     * Uses the same authority as getProviderUri and adds the url as a query parameter.
     */
    private fun buildCookieUri(url: String): Uri {
        val authority = CookieProvider.authorityOrDefault(context, CookieProvider::class.java.name)
        return Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority)
            .appendQueryParameter("url", url).build()
    }

    /**
     * Returns early when no INetworkService is available. Each header entry pairs a source URL
     * with a cookie name, and the last cookie with that name at the source is taken; null or blank
     * values are skipped. Values that differ from curUrl's same-named cookie are queued and
     * written to curUrl in one call. Example: source token=abc while curUrl holds token=old, so
     * token=abc is copied; if curUrl already holds token=abc, nothing is written.
     */
    @WorkerThread
    fun setCommonCookies(curUrl: String, okHttpConfig: HttpConfig) {
        val networkService = SpearServiceLoader.getService(INetworkService::class.java) ?: return
        LogManager.logWarning("MultiProcessCookieManager") {
            "setCommonCookies " + "curUrl:" + curUrl
        }
        val headerList = okHttpConfig.headers
        // associateBy keeps the last cookie for each name, matching the lastOrNull used for the
        // source cookies below.
        val storeCookies = networkService.getCookies(curUrl)?.associateBy { it.name }
        val needUpdateCookies = mutableListOf<Cookie>()
        for ((headerUrl, headerKey) in headerList) {
            val targetCookies = networkService.getCookies(headerUrl)

            val targetCookie = targetCookies?.lastOrNull { headerKey == it.name }

            val targetCookieVal = targetCookie?.value

            if (targetCookie == null || targetCookieVal.isNullOrBlank()) continue
            val curCookieVal = storeCookies?.get(headerKey)?.value
            if (curCookieVal != targetCookieVal) {
                LogManager.logWarning("MultiProcessCookieManager") {
                    "setCommonCookies need update. targetCookie:${targetCookie}   curCookieVal:$curCookieVal"
                }
                needUpdateCookies.add(targetCookie)
            } else {
                LogManager.logWarning("MultiProcessCookieManager") {
                    "setCommonCookies no need update. targetCookie:${targetCookie}   curCookieVal:$curCookieVal"
                }
            }
        }
        if (needUpdateCookies.isNotEmpty()) {
            networkService.setCookies(curUrl, needUpdateCookies)
        }
    }

    /**
     * In other processes each cookie string becomes one row with url and cookie keys, and all rows
     * go to the provider in a single bulkInsert.
     */
    fun insertCookies(url: String, cookies: List<String>) {
        if (useContentProvider) {
            wrapper?.setCookies(url, cookies)
        } else {
            val contentValuesList = mutableListOf<ContentValues>()
            for (cookie in cookies) {
                val contentValues = ContentValues().apply {
                    put("url", url)
                    put("cookie", cookie)
                }
                contentValuesList.add(contentValues)
            }
            resolver?.bulkInsert(getProviderUri(), contentValuesList.toTypedArray())
        }
    }
    /**
     * Serialises each Cookie with toString before handing the strings to insertCookies.
     */
    fun saveCookies(url: String, cookies: List<Cookie>) {
        insertCookies(url, cookies.map { it.toString() })
    }
}
