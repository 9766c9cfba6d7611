/*
 * A popup that lists media folders. Assigning viewModel registers a current-folder observer and
 * builds a fresh MediaFolderAdapter. Tapping a folder selects it in the view model and dismisses
 * the popup. Each current-folder change calls notifyDataSetChanged, so the highlight moves to the
 * new folder.
 */
package app.media2

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.foody.driver.id.R
import com.dalveren.sz.drc.MediaSelectorViewModel
import com.dalveren.sz.drc.activity.MediaSelectorActivity
import mediafolder.LocalMediaFolder

class MediaSelectorPopup(private val context: Context) : PopupWindow(context) {

    private var recyclerView: RecyclerView? = null
    private var adapter: MediaFolderAdapter? = null
    var viewModel: MediaSelectorViewModel? = null
        set(value) {
            // Observing starts before the adapter exists. A change delivered at that point hits a
            // null adapter and is ignored, and setupAdapter then binds fresh data.
            field = value
            observeData()
            setupAdapter()
        }

    init {
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        // Being outside-touchable and focusable lets taps outside the popup and the back key
        // dismiss it.
        setOutsideTouchable(true)
        setFocusable(true)
        // 设置PopupWindow的背景
        setBackgroundDrawable(ColorDrawable(0x00000000))

        val contentView = LayoutInflater.from(context).inflate(R.layout.folder_popup, null, false)
        recyclerView = contentView.findViewById(R.id.folderList)
        recyclerView?.setLayoutManager(LinearLayoutManager(context))

        setContentView(contentView)
    }

    fun setupAdapter() {
        val folderAdapter = MediaFolderAdapter(context, viewModel)
        adapter = folderAdapter
        folderAdapter.setItemClickListener(object : MediaFolderAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, data: Any?, view: View?) {
                viewModel?.selectFolderAt(position)
                if (isShowing) {
                    dismiss()
                }
            }
        })

        recyclerView?.setAdapter(adapter)
    }

    fun observeData() {
        // Observation happens only when the context is a MediaSelectorActivity, which serves as
        // the lifecycle owner. With any other context, the highlight does not refresh on folder
        // changes.
        val activity = context as? MediaSelectorActivity
        if (activity != null) {
            viewModel?.currentFolderLiveData?.observe(activity, Observer<LocalMediaFolder?> {
                onFolderChanged()
            })
        }
    }

    private fun onFolderChanged() {
        adapter?.notifyDataSetChanged()
    }
}
