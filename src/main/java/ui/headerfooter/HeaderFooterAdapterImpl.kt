/*
 * Wraps each observer RecyclerView registers in a ChatAdapterDataObserverProxy, built with the
 * footer count and listener current at that moment. Values set later do not reach existing
 * proxies. The map remembers each pairing, so unregistering removes the proxy that was registered.
 */
package ui.headerfooter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.ui.view.ItemViewFactory

import com.dalveren.foody.driver.im.adapter.ChatAdapterDataObserverProxy

class HeaderFooterAdapterImpl<T> constructor(
    viewFactory: ItemViewFactory<T>,
    diffCallback: DiffUtil.ItemCallback<T>
) : BaseHeaderFooterAdapter<T>(viewFactory, diffCallback) {
    var listener: HeaderFooterListener? = null

    private val observerProxies =
        HashMap<RecyclerView.AdapterDataObserver, RecyclerView.AdapterDataObserver>()

    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        val proxy = ChatAdapterDataObserverProxy(
            observer,
            footerCount,
            listener
        )
        observerProxies[observer] = proxy
        super.registerAdapterDataObserver(proxy)
    }

    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        // If no proxy was recorded for this observer, the observer itself is passed on.
        super.unregisterAdapterDataObserver(observerProxies.remove(observer) ?: observer)
    }
}
