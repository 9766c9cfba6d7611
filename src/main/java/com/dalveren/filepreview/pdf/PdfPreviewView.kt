/*
 * PDF preview that opens the file through a PdfPageCache during construction and, on success,
 * fills a list through PdfAdapter on the main thread. While scrolling, an indicator shows the last
 * visible page and hides after 1.5 s without scrolling. The given lifecycle drives cleanup: the
 * cache is closed on ON_DESTROY, or at once if opening finishes after the lifecycle is already
 * destroyed.
 */
package com.dalveren.filepreview.pdf

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.PdfPreviewBinding
import app.pdf.PdfPageCache
import com.dalveren.foody.driver.id.R
import java.io.File

@SuppressLint("ViewConstructor")
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class PdfPreviewView(
    context: Context,
    private val lifecycle: Lifecycle,
    file: File
) : FrameLayout(context), LifecycleObserver {

    private val binding = PdfPreviewBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    init {
        val controller = PdfPageCache(file)
        controller.openDocument {
            if (it) {
                // The main looper runs showPreview even if this view is detached.
                Handler(Looper.getMainLooper()).post {
                    // Opening can finish after the owner is gone; no observer is registered yet
                    // then, so the cache is closed here.
                    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                        controller.close()
                    } else {
                        showPreview(controller)
                    }
                }
            } else {
                // A file that can't be opened shows no pages, and the progress bar stops.
                Handler(Looper.getMainLooper()).post { binding.progressBar.visibility = GONE }
            }
        }
    }

    private fun showPreview(controller: PdfPageCache) {
        binding.progressBar.visibility = GONE
        binding.recyclerView.adapter = PdfAdapter(controller)
        binding.pageIndicator.visibility = VISIBLE
        // Shows page 1 of pageCount before any scroll.
        binding.pageIndicator.text = context.getString(
            R.string.pdf_page_indicator,
            1,
            controller.pageCount
        )

        val mainHandler = Handler(Looper.getMainLooper())
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                (recyclerView.layoutManager as? LinearLayoutManager)?.let { manager ->
                    binding.pageIndicator.visibility = VISIBLE
                    // Prefers the last fully visible row; a page taller than the list is never
                    // fully visible, so the partly visible one is used then.
                    var lastPos = manager.findLastCompletelyVisibleItemPosition()
                    if (lastPos == RecyclerView.NO_POSITION) {
                        lastPos = manager.findLastVisibleItemPosition()
                    }

                    // Positions are 0-based, so lastPos 2 shows page 3.
                    if (lastPos != RecyclerView.NO_POSITION) {
                        binding.pageIndicator.text = context.getString(
                            R.string.pdf_page_indicator,
                            lastPos + 1,
                            controller.pageCount
                        )

                        // Each scroll cancels the pending hide, so the indicator disappears 1500
                        // ms after the last scroll event.
                        mainHandler.removeCallbacksAndMessages(null)
                        mainHandler.postDelayed({
                            binding.pageIndicator.visibility = INVISIBLE
                        }, 1500)
                    }
                }
            }
        })

        // Registered only after a successful open, so pending hides are dropped and the cache
        // closed when the owner is destroyed.
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                mainHandler.removeCallbacksAndMessages(null)
                controller.close()
            }
        })
    }
}
