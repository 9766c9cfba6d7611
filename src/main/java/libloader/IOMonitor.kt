package libloader

import android.content.Context
import com.getkeepsafe.relinker.ReLinker

/**
 * Loads the native libraries the hook engine asks for, through ReLinker (which unpacks a library
 * from the APK when the system loader can't find it).
 */
class IOMonitor private constructor() {

    fun loadLibrary(context: Context, libName: String) {
        ReLinker.loadLibrary(context, libName)
    }

    companion object {
        private val instance = IOMonitor()

        @JvmStatic
        fun getInstance(): IOMonitor = instance
    }
}
