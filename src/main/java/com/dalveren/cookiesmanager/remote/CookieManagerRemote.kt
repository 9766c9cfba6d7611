/*
 * Lazily builds an AccountCookieApi from the shared Retrofit instance provided by ModuleHub's
 * network module.
 */
package com.dalveren.cookiesmanager.remote

import app.hub.ModuleHub
import api.AccountCookieApi

internal class CookieManagerRemote {
    private val retrofit by lazy {
        ModuleHub.registry!!.networkModule!!.getRetrofit()
    }

    val accountCookieApi by lazy { retrofit.create(AccountCookieApi::class.java) }
}
