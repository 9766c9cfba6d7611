/*
 * Prints a PrintDocumentAdapter's content into a PDF file by chaining the adapter's layout and
 * write steps inside one suspending call. printToPdf starts the layout. On success, the layout
 * callback starts writing all pages into the destination file, and the write callback resumes the
 * coroutine. A cancel or failure at either step resumes it with a RuntimeException, and a write
 * that reports no pages is treated as a failure too.
 */
package app.print

import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class PdfPrinter {

    suspend fun printToPdf(printAttributes: PrintAttributes, printAdapter: PrintDocumentAdapter, destPdfFile: File) = suspendCancellableCoroutine<Unit> {
        // Layout starts with no old attributes, cancellation signal or extras, and the coroutine
        // stays suspended until one of the callbacks below resumes it.
        printAdapter.onLayout(null, printAttributes, null, PdfLayoutCallback(printAdapter, destPdfFile, it), null)
    }

    class PdfLayoutCallback(
        private val adapter: PrintDocumentAdapter,
        private val file: File,
        private val continuation: CancellableContinuation<Unit>
    ) : PrintDocumentAdapter.LayoutResultCallback() {
        override fun onLayoutCancelled() {
            super.onLayoutCancelled()
            continuation.resumeWithException(RuntimeException("Pdf onLayout canceled"))
        }

        override fun onLayoutFailed(error: CharSequence?) {
            super.onLayoutFailed(error)
            // A null error becomes the message "null" through toString.
            continuation.resumeWithException(RuntimeException(error.toString()))
        }

        override fun onLayoutFinished(info: PrintDocumentInfo, changed: Boolean) {
            // The file is opened read-write with a fresh CancellationSignal, so cancelling the
            // coroutine does not cancel this write.
            adapter.onWrite(arrayOf(PageRange.ALL_PAGES), ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE), CancellationSignal(), PdfWriteCallback(continuation))
        }

        class PdfWriteCallback(private val continuation: CancellableContinuation<Unit>) :
            PrintDocumentAdapter.WriteResultCallback() {
            override fun onWriteCancelled() {
                super.onWriteCancelled()
                continuation.resumeWithException(RuntimeException("Pdf file on write cancelled"))
            }

            override fun onWriteFailed(error: CharSequence?) {
                super.onWriteFailed(error)
                continuation.resumeWithException(RuntimeException(error.toString()))
            }

            override fun onWriteFinished(pages: Array<out PageRange>) {
                super.onWriteFinished(pages)
                // An empty page array counts as a failure even though the write reported that it
                // finished.
                if (pages.isNullOrEmpty()) {
                    continuation.resumeWithException(RuntimeException("Pdf file pages is empty"))
                } else {
                    continuation.resume(Unit)
                }
            }
        }
    }
}
