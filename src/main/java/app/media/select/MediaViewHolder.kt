/*
 * Holds the views of one grid cell in the media picker and sets their visibility, thumbnail and
 * selection badge from a LocalMedia. clearViews resets the cell to a blank state. bindMedia shows
 * the parts that fit the media type. updateSelection, reached through SelectionManager, sets the
 * selection number, overlay and limit mask.
 */
package app.media.select

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.grid.ImageLoader
import com.dalveren.foody.driver.id.R
import com.dalveren.sz.drc.mediastore.picture.LocalMedia

class MediaViewHolder(
    itemView: View,
    val context: Context,
    val imageLoader: ImageLoader,
    val multiSelect: Boolean,
    val checkAnimation: Animation
) : RecyclerView.ViewHolder(itemView) {

    val contentView: View = itemView

    /**
     * findViewById returns null when the layout has no view with that id, which is why every use
     * below goes through a safe call.
     */
    val ivThumbnail = itemView.findViewById<AppCompatImageView>(R.id.IV_THUMBNAIL)
    val tvSelectedIndex = itemView.findViewById<TextView>(R.id.TV_SELECTED_INDEX)
    val llMultiSelect = itemView.findViewById<LinearLayout>(R.id.LL_MULTISELECT)
    val tvDuration = itemView.findViewById<TextView>(R.id.TV_DURATION)
    val tvVideoType = itemView.findViewById<TextView>(R.id.TV_VIDEO_TYPE)
    val tvCaption = itemView.findViewById<TextView>(R.id.TV_CAPTION)
    val llGif = itemView.findViewById<RelativeLayout>(R.id.LL_GIF)
    val vSelectedOverlay = itemView.findViewById<View>(R.id.V_SELECTED_OVERLAY)
    val vMaxLimitMask = itemView.findViewById<View>(R.id.V_MAX_LIMIT_MASK)

    fun clearViews() {
        ivThumbnail?.setImageDrawable(null)
        tvSelectedIndex?.visibility = View.GONE
        llMultiSelect?.visibility = View.GONE
        tvDuration?.visibility = View.GONE
        tvVideoType?.visibility = View.GONE
        tvCaption?.visibility = View.GONE
        llGif?.visibility = View.GONE
        vSelectedOverlay?.visibility = View.GONE
        vMaxLimitMask?.visibility = View.GONE
    }

    fun bindMedia(media: LocalMedia) {
        // The badge is made visible for every item; its text and selected state are set separately
        // by updateSelection.
        tvSelectedIndex?.visibility = View.VISIBLE
        llMultiSelect?.visibility = if (multiSelect) View.VISIBLE else View.GONE
        if (media.isImage()) {
            tvVideoType?.visibility = if (media.isLongImg()) View.VISIBLE else View.GONE
            tvDuration?.visibility = if (media.isGif()) View.VISIBLE else View.GONE
            loadThumbnail(media)
        } else {
            llGif?.visibility = if (media.isVideo()) View.VISIBLE else View.GONE
            tvCaption?.text = media.durationText
        }
    }

    /**
     * The view's tag holds the path last loaded into it, so rebinding the same media skips a
     * reload, while a different path loads and then replaces the tag.
     */
    fun loadThumbnail(media: LocalMedia) {
        val thumbnailView = ivThumbnail ?: return
        val tag = media.path
        if (tag != thumbnailView.tag) {
            imageLoader.loadImage(context, thumbnailView, media.getUri())
            thumbnailView.tag = tag
        }
    }

    fun updateSelection(selectedIndex: Int, canSelectMore: Boolean) {
        val selected = selectedIndex >= 0
        vSelectedOverlay?.visibility = if (selected) View.VISIBLE else View.GONE
        // The limit mask covers only unselected items, and only when no more can be picked.
        vMaxLimitMask?.visibility = if (!selected && !canSelectMore) View.VISIBLE else View.GONE
        tvSelectedIndex?.isSelected = selected
        // selectedIndex is zero-based, so index 0 shows "1" in multi-select; single-select items
        // and unselected items show an empty badge.
        tvSelectedIndex?.text = when {
            !selected -> ""
            multiSelect -> (selectedIndex + 1).toString()
            else -> ""
        }
    }

    fun playCheckAnimation() {
        tvSelectedIndex?.startAnimation(checkAnimation)
    }
}
