package app.media2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.grid.InformationConfig

class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Null when the item layout has no view with InformationConfig.folderName.
     */
    val titleView: TextView? = itemView.findViewById(InformationConfig.folderName)
}
