package app.media2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.foody.driver.id.R

class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Null when the item layout has no view with R.id.folderName.
     */
    val titleView: TextView? = itemView.findViewById(R.id.folderName)
}
