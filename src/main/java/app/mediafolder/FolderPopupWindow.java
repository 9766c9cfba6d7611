/*
 * Drop-down that lists media folders in a RecyclerView and reports the folder the user picks.
 * setFolders fills the shared folders list and hands it to the adapter; a tap updates
 * selectedIndex, notifies the listener only when the position changed, and dismisses the window.
 * The adapter's highlight is updated separately through refreshSelection.
 */
package app.mediafolder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.mediasdk.ui.view.folderwindow.MediaPickFolderAdapter;

import recycler.BaseRecyclerAdapter;
import com.dalveren.foody.driver.id.R;

import java.util.ArrayList;

import mediamodel.MediaFolder;

public class FolderPopupWindow extends PopupWindow {

  public RecyclerView recyclerView;
  public MediaPickFolderAdapter adapter;
  public ArrayList<MediaFolder> folders = new ArrayList<>();
  /**
   * Starts at 0, so tapping the first folder before any other choice calls no listener.
   */
  public int selectedIndex;

  public OnFolderSelectedListener listener;

  public FolderPopupWindow(Context context) {
    super(context);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    setOutsideTouchable(true);
    setFocusable(true);
    // A transparent ColorDrawable, so only the inflated layout's own background shows.
    setBackgroundDrawable(new ColorDrawable(0));
    View contentView =
        LayoutInflater.from(context).inflate(R.layout.folder_popup_window, null, false);
    recyclerView = contentView.findViewById(R.id.folder_list);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
    recyclerView.setLayoutManager(linearLayoutManager);
    adapter = new MediaPickFolderAdapter(context);
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(
        new BaseRecyclerAdapter.ItemClickListener() {
          @Override
          public void onItemClick(int position, Object obj, View view) {
            if (position != selectedIndex) {
              selectedIndex = position;
              MediaFolder folder = (MediaFolder) obj;
              if (listener != null) {
                listener.onFolderSelected(position, folder);
              }
            }
            // Dismisses even when the same folder is tapped again, without notifying the listener.
            if (isShowing()) {
              dismiss();
            }
          }
        });

    setContentView(contentView);
  }

  /**
   * The click handler does not call this, so callers invoke it after a selection to move the
   * adapter's highlight; it rebinds every row.
   */
  public void refreshSelection() {
    if (adapter != null) {
      adapter.setSelectedIndex(selectedIndex);
      adapter.notifyDataSetChanged();
    }
  }

  public void setFolders(ArrayList<MediaFolder> folders, String defaultTitle) {
    // A null or empty list is ignored, and the folders shown before stay in place.
    if (folders != null && folders.size() > 0) {
      this.folders.clear();
      if (!TextUtils.isEmpty(defaultTitle)) {
        // Renames the caller's first folder object in place before copying, so the caller's list
        // sees the new name too.
        folders.get(0).setName(defaultTitle);
      }
      this.folders.addAll(folders);
      adapter.setData(this.folders);
    }
  }

  public void setOnFolderSelectedListener(OnFolderSelectedListener listener) {
    this.listener = listener;
  }

  public interface OnFolderSelectedListener {

    void onFolderSelected(int index, MediaFolder folder);
  }
}
