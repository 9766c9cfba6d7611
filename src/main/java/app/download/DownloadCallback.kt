package app.download

/**
 * The callback a page's download request is handed with; the downloaders here report nothing
 * through it.
 */
interface DownloadCallback
