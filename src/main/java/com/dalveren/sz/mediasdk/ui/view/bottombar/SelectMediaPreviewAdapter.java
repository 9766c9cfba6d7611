package com.dalveren.sz.mediasdk.ui.view.bottombar;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.foody.driver.id.R;
import com.dalveren.sz.mediasdk.mediautils.loader.SSZMediaPicasso;

import base.ResourceProvider;

/**
 * The bottom bar's strip of picked media: a thumbnail each (a video's first frame), a delete mark,
 * and a border on the current one when borders are on.
 */
public class SelectMediaPreviewAdapter extends ResourceProvider<MediaEditBottomBarEntity> {
    public OnItemEventListener listener;
    public int currentIndex = -1;
    public boolean needBorder;

    public interface OnItemEventListener {
        void onItemSelect(int position, Object data, View view);

        void onDeleteClick(int position, Object data, View view);

        void onItemClick(int position, Object data, View view);
    }

    public SelectMediaPreviewAdapter(Context context) {
        super(context);
    }

    public void setOnItemEventListener(OnItemEventListener listener) {
        this.listener = listener;
    }

    /** The position of the first picked medium with that path, or -1. */
    public int indexOfPath(String path) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getPath() != null && dataList.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        notifyDataSetChanged();
        if (listener != null && index >= 0 && index < dataList.size()) {
            listener.onItemSelect(index, dataList.get(index), null);
        }
    }

    public void setNeedBorder(boolean needBorder) {
        this.needBorder = needBorder;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_select_media_preview, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder h = (Holder) holder;
        MediaEditBottomBarEntity item = dataList.get(position);
        String type = item.getPictureType();
        Uri uri = type != null && type.startsWith("video")
                ? Uri.parse("video:" + item.getPath())
                : Uri.parse(item.getPath().startsWith("file://") ? item.getPath() : "file://" + item.getPath());
        SSZMediaPicasso.with(context).load(uri).resize(160, 160).centerCrop()
                .placeholder(R.drawable.picture_placeholder).error(R.drawable.picture_placeholder)
                .config(Bitmap.Config.RGB_565).into(h.thumbnail);
        h.itemView.setSelected(needBorder && position == currentIndex);
        h.delete.setOnClickListener(v -> {
            int at = h.getAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION) {
                listener.onDeleteClick(at, dataList.get(at), v);
            }
        });
        h.itemView.setOnClickListener(v -> {
            int at = h.getAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION) {
                listener.onItemClick(at, dataList.get(at), v);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final View delete;

        Holder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_preview);
            delete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
