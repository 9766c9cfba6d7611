package config

import java.io.File

/**
 * One download: the URL to fetch and the file it is written to; how often progress is told (ms)
 * and whether a file already there is downloaded again.
 */
class DownloadConfig2(val url: String, val file: File) {
    var progressInterval = 3000
        private set
    var overwrite = false
        private set

    fun setProgressInterval(ms: Int) = apply { progressInterval = ms }

    fun setOverwrite(overwrite: Boolean) = apply { this.overwrite = overwrite }
}
