/*
 * Maps the device manufacturer to a fixed brand key by substring match, reading Build.MANUFACTURER
 * once when the companion object is first used.
 */
package device

import android.os.Build
import java.util.Locale

class DeviceManufacturer {
    companion object {

        private val manufacturer: String = Build.MANUFACTURER.lowercase(Locale.getDefault())

        fun resolveBrand(): String {
            // Checks run top to bottom on the lowercased name, so the first brand it contains
            // wins; anything unmatched returns "default".
            return when {
                manufacturer.contains("huawei") -> "huawei"
                manufacturer.contains("xiaomi") -> "xiaomi"
                manufacturer.contains("oppo") -> "oppo"
                manufacturer.contains("vivo") -> "vivo"
                manufacturer.contains("meizu") -> "meizu"
                manufacturer.contains("samsung") -> "samsung"
                else -> "default"
            }
        }
    }
}
