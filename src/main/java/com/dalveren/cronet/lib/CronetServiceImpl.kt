/*
 * Implements CronetService by forwarding every call to the CronetFactory singleton. Status and
 * configuration queries read the factory's current state, initCronet starts the engine, and
 * listener registration is handed to the factory. The engine-level operations fetch cronetEngine
 * again on each call and act only when it is a CronetUrlRequestContext. So they silently do
 * nothing when the engine is null, since null fails the is-check, or when it is of another type.
 * Listeners passed in are adapted to the engine's own callback shapes.
 */
package com.dalveren.cronet.lib

import android.content.Context
import com.dalveren.cronet.config.CronetConfiguration
import com.dalveren.cronet.lib.inteceptor.CronetRealInterceptor
import com.dalveren.cronet.service.CronetEventListener
import com.dalveren.cronet.service.CronetQuicMetricsListener
import com.dalveren.cronet.service.CronetService
import com.dalveren.cronet.service.listener.CronetConnectCallback
import com.dalveren.cronet.service.listener.HostResolverListener
import okhttp3.Interceptor
import org.chromium.net.impl.CronetUrlRequestContext

class CronetServiceImpl : CronetService {
    override fun isCronetEnabled(): Boolean {
        return CronetFactory.get().isCronetInit
    }

    override fun getCronetConfiguration(): CronetConfiguration? {
        return CronetFactory.get().cronetConfiguration
    }

    override fun initCronet(context: Context, config: CronetConfiguration) {
        return CronetFactory.get().initCornetEngine(context, config)
    }

    /**
     * Returns a new interceptor instance on every call rather than a shared one.
     */
    override fun getCronetInterceptor(): Interceptor {
        return CronetRealInterceptor()
    }

    override fun registerCronetListener(eventListener: CronetEventListener) {
        CronetFactory.get().registerEventListener(eventListener)
    }

    override fun registerQuicMetricsListener(listener: CronetQuicMetricsListener) {
        CronetFactory.get().registerQuicMetricsListener(listener)
    }

    override fun setNetworkStatus(networkStatus: Int) {
        // The engine is read at call time, so a status set while no matching engine exists is
        // dropped, not queued for later.
        val engine = CronetFactory.get().cronetEngine
        if (engine is CronetUrlRequestContext) {
            engine.setNetworkStatus(networkStatus)
        }
    }

    override fun setHostResolver(hostResolverListener: HostResolverListener) {
        val engine = CronetFactory.get().cronetEngine
        if (engine is CronetUrlRequestContext) {
            // Null and empty lookup results both map to null, so an empty address array is never
            // handed to the engine.
            engine.setHostResolver {
                val address = hostResolverListener.lookup(it)
                if (address != null && address.isNotEmpty()) {
                    return@setHostResolver address
                } else {
                    return@setHostResolver null
                }
            }
        }
    }

    override fun setConnectCallback(callback: CronetConnectCallback) {
        val engine = CronetFactory.get().cronetEngine
        if (engine is CronetUrlRequestContext) {
            engine.setConnectCallback(object : CronetUrlRequestContext.ConnectCallback {
                override fun onConnect(host: String?, address: ByteArray?, type: Int) {
                    // Exceptions from the caller's listener are caught and printed so that they do
                    // not propagate into the engine's connect path.
                    try {
                        callback.onConnect(host, address, type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    override fun addQuicUrl(host: String, path: String) {
        val engine = CronetFactory.get().cronetEngine
        if (engine is CronetUrlRequestContext) {
            engine.addQuicUrl(host, path)
        }
    }

    /**
     * The from and to bounds are passed to the engine unchanged, with no range checking here.
     */
    override fun cleanDiskCacheFromDate(from: Long, to: Long) {
        val engine = CronetFactory.get().cronetEngine
        if (engine is CronetUrlRequestContext) {
            engine.cleanDiskCacheFromDate(from, to)
        }
    }

    override fun cleanAllDiskCache() {
        val engine = CronetFactory.get().cronetEngine
        if (engine is CronetUrlRequestContext) {
            engine.cleanAllDiskCache()
        }
    }

}
