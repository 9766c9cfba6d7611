/*
 * Opens a PDF file with PdfRenderer on one background thread, records each page's width-to-height
 * ratio and keeps rendered page bitmaps in a memory-bounded LRU cache. openDocument must finish
 * successfully before the other members are used, since it sets renderer, bitmapCache and
 * aspectRatioArray. openDocument and loadBitmapAsync run their work on the single-thread executor,
 * so their page renders happen one at a time, and their callbacks run on that thread. close stops
 * further rendering and queues the renderer's close behind pending work.
 */
package app.pdf

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.ParcelFileDescriptor
import androidx.annotation.RequiresApi
import androidx.annotation.WorkerThread
import androidx.collection.LruCache
import androidx.collection.SparseArrayCompat
import java.io.File
import java.util.concurrent.Executors
import kotlin.math.min
import kotlin.math.roundToInt

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class PdfPageCache(private val file: File) {
    lateinit var renderer: PdfRenderer
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Cleared by close; the render paths check it, so no new bitmap is rendered once closing has
     * begun.
     */
    private var open = true
    lateinit var bitmapCache: LruCache<Int, Bitmap>
    /**
     * Page index to width/height ratio, filled for the first pages on open and lazily for the
     * rest.
     */
    lateinit var aspectRatioArray: SparseArrayCompat<Float>

    companion object {
        // Upper bound on how many pages have their ratios measured during openDocument.
        val TARGET_PAGE_COUNT = 50
    }

    fun openDocument(callback: (success: Boolean) -> Unit) {
        executor.submit {
            try {
                val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                renderer = try {
                    PdfRenderer(fd)
                } catch (e: Throwable) {
                    fd.close()
                    throw e
                }
                val pageCount = renderer.pageCount

                aspectRatioArray = SparseArrayCompat<Float>(pageCount)

                // The budget from computeCacheSize is in KB and sizeOf reports KB; for example, a
                // 1080x1440 ARGB_8888 bitmap is 6,220,800 bytes, counted as 6075.
                bitmapCache = object : LruCache<Int, Bitmap>(computeCacheSize()) {
                    override fun sizeOf(key: Int, value: Bitmap): Int {
                        return value.byteCount / 1024
                    }
                }

                // For a 120-page file only pages 0 to 49 are measured, and of those only pages 0
                // to 14 are also rendered.
                for (i in 0 until min(pageCount, TARGET_PAGE_COUNT)) {
                    var page = null as PdfRenderer.Page?
                    try {
                        page = renderer.openPage(i)
                        val aspectRatio = page.width.toFloat() / page.height
                        aspectRatioArray.put(i, aspectRatio)
                        // Pre-rendering uses the screen width, and later cache hits return these
                        // bitmaps whatever width is requested.
                        val width = Resources.getSystem().displayMetrics.widthPixels
                        if (i < 15) {
                            // Height keeps the page's proportions: width 1080 and ratio 0.75 give
                            // 1440.
                            val height = (width / aspectRatio).roundToInt()
                            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                            bitmapCache.put(i, bitmap)
                        }
                        page.close()
                    } catch (e: Throwable) {
                        try {
                            page?.close()
                        } catch (_: Throwable) {
                        }
                        callback(false)
                        return@submit
                    }
                }
            } catch (e: Throwable) {
                callback(false)
                return@submit
            }

            callback(true)
        }
    }

    @WorkerThread
    fun renderPage(pageIndex: Int, width: Int) {
        var page = null as PdfRenderer.Page?
        try {
            var aspectRatio = aspectRatioArray.get(pageIndex)
            page = renderer.openPage(pageIndex)
            // A missing or non-positive stored ratio is measured from the opened page and saved
            // for later calls.
            if (aspectRatio == null || aspectRatio <= 0f) {
                aspectRatio = page.width.toFloat() / page.height
                aspectRatioArray.put(pageIndex, aspectRatio)
            }
            if (aspectRatio >= 0f && open) {
                val height = (width / aspectRatio).roundToInt()
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                bitmapCache.put(pageIndex, bitmap)
            }
            page.close()
        } catch (e: Throwable) {
            if (e is OutOfMemoryError) {
                bitmapCache.evictAll()
            }
            try {
                page?.close()
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Returns null for pages not yet measured or with a non-positive ratio, so callers can tell an
     * unknown size from a real one.
     */
    fun getAspectRatio(pageIndex: Int): Float? {
        val ratio = aspectRatioArray.get(pageIndex)
        return if (ratio != null && ratio > 0f) ratio else null
    }

    fun loadBitmapAsync(pageIndex: Int, width: Int, callback: (bitmap: Bitmap?) -> Unit) {
        // pageCount is read from the renderer, so this needs a completed openDocument.
        if (pageIndex < 0 || pageIndex >= pageCount) {
            callback(null)
            return
        }
        // A cached bitmap is handed back synchronously on the caller's thread, without any
        // executor work.
        val cached = bitmapCache[pageIndex]
        if (cached != null) {
            callback(cached)
            return
        }

        executor.submit {
            var page = null as PdfRenderer.Page?
            try {
                var aspectRatio = aspectRatioArray.get(pageIndex)
                page = renderer.openPage(pageIndex)
                if (aspectRatio == null || aspectRatio <= 0f) {
                    aspectRatio = page.width.toFloat() / page.height
                    aspectRatioArray.put(pageIndex, aspectRatio)
                }

                if (aspectRatio <= 0f) {
                    callback(null)
                } else if (!open) {
                    callback(null)
                } else {
                    val height = (width / aspectRatio).roundToInt()
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    bitmapCache.put(pageIndex, bitmap)
                    callback(bitmap)
                }

                // Closed before preloading because PdfRenderer allows only one open page at a
                // time, and renderPage opens pages itself.
                page.close()

                // Render the next few pages ahead of time
                val preloadEnd = min(pageIndex + 5, pageCount - 1)
                // Preloading stops once close has been called.
                if (!open) {
                    return@submit
                }
                // Only the farthest page of the window is checked, so if it is cached the whole
                // run is skipped. With pageIndex 10 of 12 pages, preloadEnd is 11 and only page 11
                // is rendered; on the last page nothing is.
                if (preloadEnd > pageIndex && bitmapCache[preloadEnd] == null) {
                    for (i in pageIndex + 1..preloadEnd) {
                        renderPage(i, width)
                    }
                }
            } catch (e: Throwable) {
                if (e is OutOfMemoryError) {
                    bitmapCache.evictAll()
                }
                callback(null)
                try {
                    page?.close()
                } catch (_: Throwable) {
                }
            }
        }
    }

    val pageCount: Int
        get() = renderer.pageCount

    /**
     * open is cleared first so queued tasks stop rendering. renderer.close is queued behind
     * pending tasks rather than run directly, and shutdown lets queued tasks finish while refusing
     * new ones.
     */
    fun close() {
        open = false
        executor.submit {
            renderer.close()
        }
        executor.shutdown()
    }

    /**
     * A tenth of the maximum heap in KB: a 256 MB heap (262,144 KB) gives a 26,214 KB cache.
     */
    fun computeCacheSize(): Int {
        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        return maxMemory / 10
    }
}
