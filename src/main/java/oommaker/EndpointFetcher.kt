package oommaker

import android.content.Context
import app.model.base.BaseHolder

/** Thread OOM: starts threads that never end until no more can be created. */
class EndpointFetcher : BaseHolder() {
    override fun trigger(context: Context?) {
        while (true) {
            val thread = Thread { Thread.sleep(Long.MAX_VALUE) }
            thread.start()
            items.add(thread)
        }
    }
}
