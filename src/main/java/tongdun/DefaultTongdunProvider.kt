package tongdun

import android.content.Context
import app.registry.ListenerRegistrar

/**
 * The registrar the ToB account module uses when the app gives none. No risk-fingerprint engine
 * runs in this app, so the blackbox it reports is empty.
 */
class DefaultTongdunProvider(private val enabled: Boolean) : ListenerRegistrar {
    override fun registerBlackboxListener(context: Context, listener: ConfigListener) {
        listener.onResult(if (enabled) TongdunResult.of("") else TongdunResult.errorFactory.error("disabled"))
    }
}
