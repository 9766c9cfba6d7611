/*
 * RecyclerView adapter showing one PDF page per row, with page count, aspect ratios and bitmaps
 * taken from a PdfPageCache. Binding sizes the image from the cached ratio, then requests a bitmap
 * at the row width computed on attach; the result is shown only if the holder still has the same
 * position, and recycling clears it. Image changes go through View.post, so they run on the UI
 * thread.
 */
package com.dalveren.filepreview.pdf

import android.graphics.Bitmap
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import databinding.PdfPageItemBinding
import app.pdf.PdfPageCache
import com.dalveren.foody.driver.id.R
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
internal class PdfAdapter(
    private val controller: PdfPageCache
) : RecyclerView.Adapter<PdfAdapter.PdfPageViewHolder>() {

    /**
     * Rendering width in pixels; stays 0 until onAttachedToRecyclerView runs.
     */
    private var itemWidth = 0

    override fun onBindViewHolder(holder: PdfPageViewHolder, position: Int) {
        holder.setPageAspectRatio(controller.getAspectRatio(position))

        controller.loadBitmapAsync(position, itemWidth) { bitmap ->
            if (bitmap != null) {
                val view = holder.itemView
                if (ViewCompat.isAttachedToWindow(view)) {
                    // The holder may have been rebound to another page while loading, which would
                    // put the wrong page in this row.
                    if (holder.adapterPosition == position) {
                        holder.showBitmap(bitmap)
                    }

                } else {
                    // A detached row waits for attach; the listener removes itself so it fires
                    // once.
                    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                            view.removeOnAttachStateChangeListener(this)

                            if (holder.adapterPosition == position) {
                                holder.showBitmap(bitmap)
                            }
                        }

                        override fun onViewDetachedFromWindow(v: View) {
                        }
                    })
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PdfPageViewHolder {
        return PdfPageViewHolder(
            PdfPageItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // For example, a 1080 px list with a 24 px margin gives 1080 - 48 = 1032 px.
        itemWidth = recyclerView.width - recyclerView.context.resources
            .getDimensionPixelSize(R.dimen.pdf_page_margin) * 2
    }

    override fun onViewRecycled(holder: PdfPageViewHolder) {
        super.onViewRecycled(holder)
        // Clears the old page so a reused row shows no stale image.
        holder.showBitmap(null)
    }

    override fun getItemCount(): Int {
        return controller.pageCount
    }

    internal class PdfPageViewHolder(
        private val binding: PdfPageItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        private val pageImage: AspectRatioImageView = binding.page

        fun setPageAspectRatio(aspectRatio: Float?) {
            if (aspectRatio != null) {
                pageImage.post {
                    pageImage.aspectRatio = aspectRatio
                }
            }
        }

        fun showBitmap(bitmap: Bitmap?) {
            pageImage.post {
                if (bitmap != null) {
                    // Width over height, e.g. 800 by 1000 gives 0.8, replacing the ratio set at
                    // bind.
                    pageImage.aspectRatio = bitmap.width.toFloat() / bitmap.height
                }

                pageImage.setImageBitmap(bitmap)
            }
        }
    }
}
