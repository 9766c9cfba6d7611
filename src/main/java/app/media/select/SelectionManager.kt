/*
 * Keeps a grid's bound holders in step with the selection stored in MediaSelectorViewModel.
 * Holders are tracked in two maps by whether their media is selected, and bindHolder and
 * unbindHolder limit the maps to holders that are currently bound. toggleSelection changes the
 * model first, then uses the change in count to decide which holders need their badge or mask
 * redrawn.
 */
package app.media.select

import android.content.Context
import android.widget.Toast
import androidx.annotation.MainThread
import com.dalveren.foody.driver.id.R
import com.dalveren.sz.drc.MediaSelectorViewModel
import com.dalveren.sz.drc.activity.MediaSelectorActivity
import com.dalveren.sz.drc.mediastore.picture.LocalMedia

class SelectionManager(
    val context: Context,
    val viewModel: MediaSelectorViewModel,
    val toastCallback: MediaSelectorActivity.ToastCallback
) {

    /**
     * A holder is in at most one of the two maps; recordSelection moves it between them.
     */
    val selectedHolders = HashMap<MediaViewHolder, LocalMedia>()
    val unselectedHolders = HashMap<MediaViewHolder, LocalMedia>()

    @MainThread
    fun bindHolder(holder: MediaViewHolder, media: LocalMedia) {
        val selectionIndex = viewModel.indexOf(media)
        recordSelection(holder, media, selectionIndex >= 0)
        refreshHolderIndex(holder, selectionIndex)
    }

    @MainThread
    fun unbindHolder(holder: MediaViewHolder) {
        // Without this, a recycled holder would keep being refreshed with media it no longer
        // shows.
        selectedHolders.remove(holder)
        unselectedHolders.remove(holder)
    }

    @MainThread
    fun toggleSelection(holder: MediaViewHolder, media: LocalMedia) {
        // The count before and after the toggle decides the case: a rise means added, a fall means
        // removed, and no change is treated as hitting the limit and shown as the max-count toast.
        val previousCount = viewModel.selectedCount.value ?: 0
        viewModel.toggleSelection(media)
        val currentCount = viewModel.selectedCount.value ?: 0
        when {
            currentCount > previousCount -> {
                holder.playCheckAnimation()
                // An added item is last in the selection, so its index is the new count minus one:
                // going from 2 to 3 selected shows badge "3".
                refreshHolderIndex(holder, currentCount - 1)
                recordSelection(holder, media, selected = true)
                // Reaching maxCount changes canSelectMore, so unselected holders are redrawn to
                // show their limit mask.
                if (currentCount == viewModel.maxCount) {
                    clearUnselectedIndexes()
                }
            }

            currentCount < previousCount -> {
                if (viewModel.getSelectedImages().lastOrNull() != media) {
                    // The holder is still in selectedHolders at this point, so it is refreshed
                    // here too, with viewModel.indexOf(media).
                    refreshSelectedIndexes()
                } else {
                    refreshHolderIndex(holder, -1)
                }
                recordSelection(holder, media, selected = false)
                // Dropping below maxCount lifts the limit, so unselected holders are redrawn to
                // clear their masks.
                if (previousCount == viewModel.maxCount) {
                    clearUnselectedIndexes()
                }
            }

            else -> {
                toastCallback.onToast(context.getString(R.string.ssz_ms_toast_max_count, viewModel.maxCount), Toast.LENGTH_SHORT)
            }
        }
    }

    @MainThread
    fun onSelectionReset() {
        clearUnselectedIndexes()
    }

    fun refreshHolderIndex(holder: MediaViewHolder, selectedIndex: Int) {
        holder.updateSelection(selectedIndex, viewModel.canSelectMore())
    }

    fun recordSelection(holder: MediaViewHolder, media: LocalMedia, selected: Boolean) {
        if (selected) {
            selectedHolders[holder] = media
            unselectedHolders.remove(holder)
        } else {
            selectedHolders.remove(holder)
            unselectedHolders[holder] = media
        }
    }

    fun refreshSelectedIndexes() {
        selectedHolders.forEach { (holder, media) ->
            refreshHolderIndex(holder, viewModel.indexOf(media))
        }
    }

    fun clearUnselectedIndexes() {
        unselectedHolders.forEach { (holder, _) ->
            refreshHolderIndex(holder, -1)
        }
    }
}
