package oommaker

import android.content.Context
import app.model.base.BaseHolder

/** Java heap OOM, fast: holds 64 MB arrays until the heap is full. */
class FastHugeHeapConfig : BaseHolder() {
    override fun trigger(context: Context?) {
        while (true) {
            items.add(ByteArray(64 * 1024 * 1024))
        }
    }
}
