/*
 * Shows the view model's folders as folder_item rows, each title showing the folder name. Tapping
 * a title passes its position and folder to the listener. The folder equal to
 * currentFolderLiveData's value is drawn in StringIds.titleText and all others in subtitleText.
 * With no view model the list is empty.
 */
package app.media2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.foody.driver.id.R
import app.grid.StringIds
import app.util2.StringUtils
import com.dalveren.sz.drc.MediaSelectorViewModel

class MediaFolderAdapter(
    private val context: Context,
    private val viewModel: MediaSelectorViewModel?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var itemClickListener: OnItemClickListener? = null

    fun setItemClickListener(listener: OnItemClickListener?) {
        this.itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        val view = inflater.inflate(R.layout.folder_item, parent, false)
        return FolderViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is FolderViewHolder) {
            return
        }
        // Skips binding when there is no view model or no folder at this position. Because
        // viewModel is a val, having a folder here also means the later viewModel!! cannot fail.
        val folder = viewModel?.getFolderAt(position) ?: return
        if (!StringUtils.isNullOrBlankText(folder.name)) {
            val folderNameTextView: TextView? = holder.titleView
            if (folderNameTextView != null) {
                folderNameTextView.text = folder.name
            }
        }
        val folderNameTextView: TextView? = holder.titleView
        if (folderNameTextView != null) {
            // The lambda captures position at bind time, so rows must be rebound after the list
            // changes for clicks to report the right index.
            folderNameTextView.setOnClickListener {
                itemClickListener?.onItemClick(position, folder, holder.titleView)
            }
        }
        val titleTextView: TextView? = holder.titleView
        if (titleTextView != null) {
            titleTextView.setTextColor(context.resources.
                    getColor(if (viewModel!!.currentFolderLiveData.value == folder) StringIds.titleText else StringIds.subtitleText))

        }
    }

    override fun getItemCount(): Int {
        return viewModel?.folderCount ?: 0
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, data: Any?, view: View?)
    }
}
