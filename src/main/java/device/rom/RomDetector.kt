/*
 * Detects the device ROM family: Huawei and vivo by a case-insensitive substring of the build
 * manufacturer, and MIUI by a non-blank system property.
 */
package device.rom

import android.os.Build

object RomDetector {

    @JvmStatic
    fun getSystemProperty(key: String): String {
        var value: String = ""
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getDeclaredMethod("get", String::class.java, String::class.java)
            // The property is read through reflection, and any failure is swallowed, so callers
            // get an empty string both when the key is unset and when the lookup fails.
            value = get.invoke(c, key, "") as String
        } catch (e: Throwable) {
        }
        return value
    }

    fun isHuawei(): Boolean = Build.MANUFACTURER.lowercase().contains("huawei")
    fun isVivo(): Boolean = Build.MANUFACTURER.lowercase().contains("vivo")
    fun isMiui(): Boolean {
        val name = getSystemProperty("ro.miui.ui.version.name")
        return name.isNotBlank()
    }

}
