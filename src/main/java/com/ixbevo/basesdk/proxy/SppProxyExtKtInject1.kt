/*
 * Each call logs a warning carrying the caller's stack trace, then returns whatever ProxyRegistry
 * holds for Any::class.java.
 */
package com.ixbevo.basesdk.proxy

import android.util.Log
import app.proxy.ProxyRegistry

object SppProxyExtKtInject1 : () -> Any {
    override fun invoke(): Any {
        val cls = Any::class.java
        Log.w("SppProxy", "inject $cls", Throwable())
        return ProxyRegistry.getProxy(cls)
    }
}
