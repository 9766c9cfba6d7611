package config

import java.io.File

/**
 * One download: the URL to fetch and the file it is written to.
 */
class DownloadConfig2(val url: String, val file: File)
