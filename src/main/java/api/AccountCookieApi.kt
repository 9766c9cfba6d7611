package api

/**
 * The account service's cookie API, created through the live-chat SDK's Retrofit
 * ([com.dalveren.cookiesmanager.remote.CookieManagerRemote]); its callers call no endpoint yet.
 */
interface AccountCookieApi
