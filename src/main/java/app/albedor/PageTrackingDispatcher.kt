/*
 * Passes each page-info update on to every registered updater; the copy-on-write set lets
 * listeners be added or removed during a dispatch, and adding one twice has no effect.
 */
package app.albedor

import android.content.Context
import app.listener2.ListenerRegistry
import com.dalveren.luban.threads.NonFatalExceptionHandler
import java.util.concurrent.CopyOnWriteArraySet

object PageTrackingDispatcher : PageInfoUpdater, ListenerRegistry<PageInfoUpdater> {
    override val listeners: MutableSet<PageInfoUpdater> = CopyOnWriteArraySet()

    override fun updatePageInfo(context: Context, pageTracking: PageTrackingProvider) {
        listeners.forEach {
            try {
                it.updatePageInfo(context, pageTracking)
            } catch (e: Throwable) {
                NonFatalExceptionHandler.report(e)
            }
        }
    }

    fun addListener(listener: PageInfoUpdater) {
        listeners.add(listener)
    }



    fun removeListener(listener: PageInfoUpdater) {
        listeners.remove(listener)
    }
}
