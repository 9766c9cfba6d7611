/*
 * Wraps a RecyclerView.AdapterDataObserver, logging every change notification at debug level and
 * forwarding it to the wrapped observer. Only insertions get their start shifted, by footerCount.
 * Only insertions and payload changes also notify the optional HeaderFooterListener, and it gets
 * the unshifted position. Every other notification passes through unchanged.
 */
package com.dalveren.foody.driver.im.adapter

import androidx.recyclerview.widget.RecyclerView
import app.logging2.LogManager
import ui.headerfooter.HeaderFooterListener

class ChatAdapterDataObserverProxy(
    private val observer: RecyclerView.AdapterDataObserver,
    private val footerCount: Int,
    private val listener: HeaderFooterListener?
) : RecyclerView.AdapterDataObserver() {

    companion object {
        private const val TAG = "AdapterDataObserverProxy"
    }

    override fun onChanged() {
        LogManager.logDebug(TAG) {
            "onChanged"
        }
        observer.onChanged()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        LogManager.logDebug(TAG) {
            "onItemRangeChanged:$positionStart:$itemCount"
        }
        observer.onItemRangeChanged(positionStart, itemCount)
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        // A start above 0 is offset by footerCount: with footerCount 1, positionStart 3 becomes 4.
        // An insert at 0 keeps position 0.
        val startWithHeader: Int = if (positionStart > 0) {
            footerCount + positionStart
        } else {
            positionStart
        }
        LogManager.logDebug(TAG) {
            "onItemRangeInserted:$startWithHeader:$itemCount"
        }
        observer.onItemRangeInserted(startWithHeader, itemCount)
        // The listener gets the original start, and only after the wrapped observer has handled
        // the insert.
        listener?.onHeaderChanged(positionStart)
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        LogManager.logDebug(TAG) {
            "onItemRangeMoved:$fromPosition:$toPosition:$itemCount"
        }
        observer.onItemRangeMoved(fromPosition, toPosition, itemCount)
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        LogManager.logDebug(TAG) {
            "onItemRangeRemoved:$positionStart:$itemCount"
        }
        observer.onItemRangeRemoved(positionStart, itemCount)
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        LogManager.logDebug(TAG) {
            "onItemRangeChanged payload:$positionStart:$itemCount"
        }
        observer.onItemRangeChanged(positionStart, itemCount, payload)
        // Only this payload variant reaches the listener. The two-argument onItemRangeChanged
        // above does not.
        listener?.onFooterChanged(positionStart)
    }
}
