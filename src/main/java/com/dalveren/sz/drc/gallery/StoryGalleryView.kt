/*
 * Hosts the picture grid: a RecyclerView with three columns, 1.2 dp spacing and no item
 * animations, whose adapter is supplied through setAdapter. Scroll state drives the optional
 * imageViewLoader, which is cancelled while idle or dragging and reset in any other state. Child
 * lookups share a per-id cache that the constructor already uses.
 */
package com.dalveren.sz.drc.gallery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalveren.sz.drc.MediaSelectorViewModel

import app.grid.GridSpacingItemDecoration
import com.dalveren.foody.driver.id.R
import app.grid.ImageLoader
import app.util2.DimensionUtils

class StoryGalleryView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?, defStyle: Int = 0): FrameLayout(context, attrs, defStyle) {

    var viewModel = MediaSelectorViewModel()
    var mGridLayoutManager: GridLayoutManager? = null
    var imageViewLoader: ImageLoader? = null

    /**
     * Must stay declared above the init block, since initView reads it through findCachedView and
     * property initializers run in declaration order.
     */
    private val viewCache = mutableMapOf<Int, View>()

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.story_gallery, this, true)

        // The 3 here must match the span count of the GridLayoutManager set on the next line.
        findCachedView<RecyclerView>(R.id.rvGallery).addItemDecoration(GridSpacingItemDecoration(3, DimensionUtils.dpToPx(context, 1.2f), false))
        findCachedView<RecyclerView>(R.id.rvGallery).layoutManager = GridLayoutManager(context, 3)
        if (findCachedView<RecyclerView>(R.id.rvGallery).layoutManager is GridLayoutManager) {
            mGridLayoutManager = findCachedView<RecyclerView>(R.id.rvGallery).layoutManager as? GridLayoutManager
        }

        findCachedView<RecyclerView>(R.id.rvGallery).addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    // While imageViewLoader is still null, as it is until set from outside, scroll
                    // state changes have no effect.
                    RecyclerView.SCROLL_STATE_IDLE -> imageViewLoader?.cancel()
                    RecyclerView.SCROLL_STATE_DRAGGING -> imageViewLoader?.cancel()
                    else -> imageViewLoader?.reset()
                }
            }
        })
        // Zero durations make inserts, removals, moves and changes appear at once, without
        // animation.
        findCachedView<RecyclerView>(R.id.rvGallery).itemAnimator?.apply {
            removeDuration = 0
            moveDuration = 0
            changeDuration = 0
            addDuration = 0
        }
    }

    fun <T: View> findCachedView(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) viewCache[id] = view
        }
        return view as T
    }

    /**
     * Does nothing if the layout manager was not captured.
     */
    fun scrollToPosition(position: Int) {
        mGridLayoutManager?.scrollToPosition(position)
    }

    fun setAdapter(adapter: DrcSelectorPictureAdapter) {
        findCachedView<RecyclerView>(R.id.rvGallery).adapter = adapter
    }

    companion object {

    }
}
