package oommaker

import android.content.Context
import app.model.base.BaseHolder
import java.nio.ByteBuffer

/** Virtual memory OOM: holds 16 MB direct buffers until no more address space can be mapped. */
class PageMonitorConfig : BaseHolder() {
    override fun trigger(context: Context?) {
        while (true) {
            items.add(ByteBuffer.allocateDirect(16 * 1024 * 1024))
        }
    }
}
