package com.dalveren.sz.mediasdk.ui.view.folderwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.foody.driver.id.R;

import mediamodel.MediaFolder;
import recycler.BaseRecyclerAdapter;

/** The album's folder list: each row shows a folder's name and item count; the selected one is dark. */
public class MediaPickFolderAdapter extends BaseRecyclerAdapter<MediaFolder, MediaPickFolderAdapter.FolderHolder> {

    private final LayoutInflater inflater;
    private int selectedIndex;

    public MediaPickFolderAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderHolder(inflater.inflate(R.layout.folder_item, parent, false));
    }

    @Override
    protected void bind(@NonNull FolderHolder holder, MediaFolder folder, int position) {
        int count = folder.getItems() == null ? 0 : folder.getItems().size();
        holder.name.setText(folder.getName() + " (" + count + ")");
        holder.name.setTextColor(position == selectedIndex ? Color.BLACK : Color.GRAY);
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        final TextView name;

        FolderHolder(View view) {
            super(view);
            name = view.findViewById(R.id.folderName);
        }
    }
}
