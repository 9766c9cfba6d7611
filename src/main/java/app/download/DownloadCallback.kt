package app.download

/**
 * Handed to a Downloader with a file to fetch, to be told how it went; a caller that only hands the
 * file on (the preview bridge) implements nothing of it.
 */
interface DownloadCallback
