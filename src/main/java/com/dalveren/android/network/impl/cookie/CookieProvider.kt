/*
 * Lets other processes read and write the app's cookies through the ContentProvider interface,
 * passing each call on to a CookieManagerWrapper that is built on first use. insert and bulkInsert
 * set cookies, query reads the cookie string for a url query parameter, and delete starts a
 * background clear. The companion resolves the provider authority, falling back to a default built
 * from the package name.
 */
package com.dalveren.android.network.impl.cookie

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.text.TextUtils
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import appstate.AppContextHolder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Cross-process access to the WebView cookies.
 */
class CookieProvider : ContentProvider() {

    companion object {
        /**
         * Read when the companion first loads, so AppContextHolder must already hold a context by
         * then.
         */
        private val authority: String = AppContextHolder.getContext().packageName + ".CookieProvider"
        private val columns = arrayOf("cookie")

        /**
         * Scans the providers declared by the context's own package and returns the authority of
         * the first one whose class name equals providerName. It returns null for a null context,
         * an empty name, no match, or any exception thrown by the lookup.
         */
        fun getAuthority(context: Context?, providerName: String?): String? {
            var authority: String? = null
            if (context != null && !TextUtils.isEmpty(providerName)) {
                try {
                    val pm = context.packageManager
                    val info = pm.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS)
                    val providers = info.providers
                    for (provider in providers) {
                        if (providerName == provider.name) {
                            authority = provider.authority
                            break
                        }
                    }
                } catch (e: Exception) {
                    LogManager.logInfo("CookieProvider") {
                        "getCursorFromProvider() >>> Exception while getting package info:${context.packageName}\n$e"
                    }
                }
            }
            return authority
        }

        fun authorityOrDefault(context: Context?, providerName: String?): String? {
            val found = getAuthority(context, providerName)
            // A null or empty lookup result falls back to the default authority.
            return if (TextUtils.isEmpty(found)) authority else found
        }
    }

    private val mCookieManagerWrapper: CookieManagerWrapper by lazy {
        CookieManagerWrapper(AppContextHolder.getContext(), HandlerDispatchers.getIoDispatcher())
    }

    override fun bulkInsert(uri: Uri, values: Array<ContentValues>): Int {
        var url = ""
        val cookies: MutableList<String> = arrayListOf()
        // The url comes from the last row that has one, while every row's cookie goes into the
        // list. For example, with three rows of which two carry a cookie, two cookies are set and
        // 2 is returned. If no row has a url, the empty string is used.
        values.forEach {
            it.getAsString("url")?.let {
                url = it
            }
            it.getAsString("cookie")?.let {
                cookies.add(it)
            }
        }

        mCookieManagerWrapper.setCookies(url, cookies)
        return cookies.size
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        // 0 is returned at once, before the background clear has removed anything.
        GlobalScope.launch(HandlerDispatchers.getIoDispatcher()) {
            mCookieManagerWrapper.clearCookie()
        }
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        values?.let {
            val url = values.getAsString("url")
            val cookie = values.getAsString("cookie")
            mCookieManagerWrapper.setCookies(url, listOf(cookie))
        }
        return uri
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun query(uri: Uri,
                       projection: Array<out String>?,
                       selection: String?,
                       selectionArgs: Array<out String>?,
                       sortOrder: String?): Cursor? {

        // Without a url parameter no cursor is returned; otherwise the single cookie column may
        // hold an empty string.
        val url = uri.getQueryParameter("url") ?: return null

        val cookie = mCookieManagerWrapper.getCookie(url)

        return MatrixCursor(columns).apply {
            addRow(arrayOf<Any>(cookie))
        }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }
}
