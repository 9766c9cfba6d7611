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

    /**
     * Each observer is wrapped with the footerCount and listener held at registration. Later
     * changes to either are not seen by wrappers already registered.
     */
    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.registerAdapterDataObserver(
            ChatAdapterDataObserverProxy(
                observer,
                footerCount,
                listener
            )
        )
    }
}
