package oommaker

import android.content.Context
import app.model.base.BaseHolder
import java.io.File
import java.io.FileInputStream

/** File descriptor OOM: keeps files open until the process runs out of descriptors. */
class Address : BaseHolder() {
    override fun trigger(context: Context?) {
        val file = File(context?.cacheDir, "oom_fd")
        file.createNewFile()
        while (true) {
            items.add(FileInputStream(file))
        }
    }
}
