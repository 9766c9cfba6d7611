/*
 * Adapts the view model's current folder images into grid cells, and one SelectionManager holds
 * the selection state for all holders. Holders are created with a multi-select flag, bound with
 * their media and a click that toggles selection, and released from the selection helper when
 * recycled. When the context is a BaseActivity, the adapter observes its lifecycle and cancels the
 * fade animation on destroy.
 */
package com.dalveren.sz.drc.gallery

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView

import com.dalveren.sz.drc.MediaSelectorViewModel
import com.dalveren.sz.drc.activity.MediaSelectorActivity
import com.dalveren.sz.drc.mediastore.picture.LocalMedia

import app.grid.ImageLoader
import com.dalveren.foody.driver.id.R
import app.grid.ThemeIds
import app.media.select.MediaViewHolder
import app.media.select.SelectionManager
import util.AnimUtils
import app.util2.StringUtils
import app.util3.FileUtils2
import app.util3.setThrottledClick
import base.BaseActivity

class DrcSelectorPictureAdapter(
        private val context: Context,
        private val imageViewLoader: ImageLoader,
        private val viewModel: MediaSelectorViewModel,
        toastUtils: MediaSelectorActivity.ToastCallback
): RecyclerView.Adapter<MediaViewHolder>(), LifecycleObserver {
    private val inflater = LayoutInflater.from(context)
    private val fadeAnimation = AnimUtils.getAnimation(context, ThemeIds.themeAttr)
    private val selectionHelper = SelectionManager(context, viewModel, toastUtils)

    /**
     * With any other context no observer is added, so destroy is never reached through this path.
     */
    init {
        (context as? BaseActivity)?.lifecycle?.addObserver(this)
    }

    /**
     * Read live from the view model, so any change to the folder list must be followed by a notify
     * call.
     */
    override fun getItemCount(): Int = viewModel.getCurrentFolderImages().size

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        // getOrNull turns an out-of-range position into the same cleared-cell case as a blank
        // path.
        val media = viewModel.getCurrentFolderImages().getOrNull(position)
        if (media == null || StringUtils.isNullOrBlankText(media.path)) {
            // No usable media at this position
            holder.clearViews()
            return
        }
        holder.bindMedia(media)

        selectionHelper.bindHolder(holder, media)

        // The path is checked again at click time, since it was only tested for blankness at bind
        // time; if it cannot be opened, the cell is cleared and no toggle happens.
        holder.contentView.setThrottledClick(350) {
            if(!FileUtils2.isOpenablePath(context, media.path)){
                holder.clearViews()
                return@setThrottledClick
            }

            selectionHelper.toggleSelection(holder, media)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        return MediaViewHolder(
                inflater.inflate(R.layout.item_picture, parent, false),
                context,
                imageViewLoader,
                viewModel.maxCount > 1,
                fadeAnimation)
    }

    fun onPictureInserted() {
        // Only position 0 is announced, so the new picture must already be first in the current
        // folder list, shifting every other item by one before the selection indexes are
        // refreshed.
        notifyItemInserted(0)
        selectionHelper.refreshSelectedIndexes()
        selectionHelper.clearUnselectedIndexes()
    }

    override fun onViewRecycled(holder: MediaViewHolder) {
        super.onViewRecycled(holder)
        // Pairs with bindHolder in onBindViewHolder, so each holder is released before it is bound
        // to other media.
        selectionHelper.unbindHolder(holder)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun destroy() {
        fadeAnimation.cancel()
    }

    companion object {

    }
}
