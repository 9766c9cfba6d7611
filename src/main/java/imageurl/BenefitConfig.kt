package imageurl

import com.dalveren.foody.driver.global.GlobalConfig

/**
 * Turns the id of an uploaded image into the URL it is downloaded from (the file host's download
 * path); code 0 means the URL is usable.
 */
object BenefitConfig {

    class Resolved(val code: Int, val url: String)

    fun resolve(id: String, bizId: Int, suffix: String?, https: Boolean): Resolved? {
        if (id.isBlank()) return Resolved(1, "")
        val url = GlobalConfig.downloadUrl + id + (suffix?.let { "_$it" } ?: "")
        return Resolved(0, if (https) url else url.replaceFirst("https://", "http://"))
    }
}
