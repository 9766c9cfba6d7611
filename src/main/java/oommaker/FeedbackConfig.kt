package oommaker

import android.content.Context
import app.model.base.BaseHolder

/** Java heap OOM: holds 1 MB arrays until the heap is full. */
class FeedbackConfig : BaseHolder() {
    override fun trigger(context: Context?) {
        while (true) {
            items.add(ByteArray(1024 * 1024))
        }
    }
}
