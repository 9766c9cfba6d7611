package com.dalveren.sz.mediasdk.ui.view.gallery;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.mediasdk.config.SSZMediaGalleryType;

import java.util.List;

import mediamodel.MediaItem;
import presenter.GalleryPresenter;

/** The album's grid: four cells a row, picked through GalleryPresenter's rules. */
public class MediaPickGalleryView extends RecyclerView {
    public final GalleryPresenter<MediaPickSelectorPictureAdapter.SelectorPictureViewHolder, MediaPickSelectorPictureAdapter> presenter;
    public final MediaPickSelectorPictureAdapter adapter;
    @SSZMediaGalleryType
    public int galleryType;
    public String jobId = "";

    public interface OnGalleryImageSelectedListener {
        boolean canSelectMedia(MediaItem item);

        boolean isPathAllowed(String path);

        int getPathIndex(String path);

        void onMediaSelected(int selectCnt, MediaItem selectedMedia, List<MediaItem> selectedAllMedia);

        void onMediaPreview(int position, MediaItem media);

        void onMediaClick(int position, MediaItem media);

        long getGalleryViewMinDuration();

        long getGalleryViewMaxDuration();

        String getTemplateId();

        int getMaxSelectNum();

        int getTotalSelectCount();
    }

    public MediaPickGalleryView(Context context) {
        super(context);
        setLayoutManager(new GridLayoutManager(context, 4));
        presenter = new GalleryPresenter<>();
        adapter = new MediaPickSelectorPictureAdapter(context, presenter);
        adapter.setPresenter(presenter);
        setAdapter(adapter);
    }

    public void setGalleryType(int galleryType) {
        this.galleryType = galleryType;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        adapter.setMaxSelectNum(maxSelectNum);
    }

    public void setVideoMinDuration(long videoMinDuration) {
        adapter.setVideoMinDuration(videoMinDuration);
    }

    public void setVideoMaxDuration(long videoMaxDuration) {
        adapter.setVideoMaxDuration(videoMaxDuration);
    }

    public void setVideoMaxSize(int videoMaxSize) {
        presenter.setVideoMaxSize(videoMaxSize);
    }

    public void setGalleryImageSelectedListener(OnGalleryImageSelectedListener listener) {
        presenter.setListener(listener);
        if (listener != null) {
            adapter.setTemplateId(listener.getTemplateId());
        }
    }

    public void setMode(int pickMode) {
        adapter.setPickMode(pickMode);
    }

    public void setLocalMediaList(List<MediaItem> list) {
        adapter.setData(list);
    }

    /** The picked media, in pick order (a copy of the list given). */
    public void setSelectedMedia(List<MediaItem> selected) {
        adapter.setItems(selected);
    }
}
