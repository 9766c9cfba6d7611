/*
 * Mutable record of a download's status, speed, file and byte counts, which start at -1.
 */
package download.task

import java.io.File

class DownloadInfo {
    var status = 0

    var speed: String? = null
    var file: File? = null

    var totalBytes: Long = -1
    var downloadedBytes: Long = -1
}
