// Stand-in for the crypto SDK's native library loader (its library "spws" cannot load on the JVM):
// the library's entry points are the JVM stand-ins beside it (BuiltInBridge, ExchangeBridge,
// DynamicBridge, Signer), so loading only records the name.
package loader

import android.content.Context
import java.util.Collections

object NativeLoader {
    private val loaded = Collections.synchronizedSet(HashSet<String>())

    @JvmStatic
    fun loadLibrary(context: Context, name: String) {
        loaded.add(name)
    }
}
