package com.dalveren.cookiesmanager.remote

import sdk.ModuleHub
import api.AccountCookieApi

internal class CookieManagerRemote {
    /**
     * The registry is queried only when accountCookieApi is first read.
     */
    private val retrofit by lazy {
        ModuleHub.registry().networkModule().retrofit()
    }

    val accountCookieApi by lazy { retrofit.create(AccountCookieApi::class.java) }
}
