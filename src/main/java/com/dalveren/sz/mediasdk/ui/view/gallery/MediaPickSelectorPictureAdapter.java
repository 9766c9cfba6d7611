/*
 * Binds media items to picker grid cells: each cell shows a 320x320 center-cropped thumbnail, GIF,
 * long-image and video tags, and a duration label, and hands selection state and clicks to a
 * GalleryPresenter. setPresenter attaches the presenter to the adapter, and the limit setters both
 * store their value and forward it to the presenter, so setPresenter must be called before any of
 * them. The lookup helpers search the adapter's own items list and match by path, while cells are
 * drawn from dataList held by the base class.
 */
package com.dalveren.sz.mediasdk.ui.view.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalveren.sz.mediasdk.mediautils.loader.SSZMediaPicasso;

import base.ResourceProvider;

import timeformat.DurationFormatter;

import com.dalveren.foody.driver.id.R;

import java.util.ArrayList;
import java.util.List;

import musicreport.LoaderConfig;
import musicreport.LoaderFactory;

import mediamodel.MediaFileChecker;
import mediamodel.MediaItem;

import presenter.GalleryPresenter;

public class MediaPickSelectorPictureAdapter extends ResourceProvider<MediaItem> {
    /**
     * Forwarded to the presenter by setSelectLimit.
     */
    public int selectLimit = 1;

    /**
     * Linear scan by path equality, so two items with the same path count as one and the first
     * match wins; returns -1 for null media or an empty list.
     */
    public int indexOfMedia(MediaItem media) {
        if (media != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (media.getPath().equals(items.get(i).getPath())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same scan as indexOfMedia but returns a 1-based position: a match at index 1 gives 2, and no
     * match gives -1.
     */
    public int nextIndexOfMedia(MediaItem item) {
        if (item != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (item.getPath().equals(items.get(i).getPath())) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    /**
     * Compares by path like the index helpers, but calls media.getPath() without a null check on
     * media.
     */
    public boolean containsMedia(MediaItem media) {
        boolean contains = false;

        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getPath().equals(media.getPath())) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    public final String toFileUri(String path) {
        if (!path.startsWith("file://")) {
            return "file://" + path;
        }
        return path;
    }

    public GalleryPresenter<SelectorPictureViewHolder, MediaPickSelectorPictureAdapter> presenter;

    public void setPresenter(GalleryPresenter<SelectorPictureViewHolder, MediaPickSelectorPictureAdapter> presenter) {
        this.presenter = presenter;
        presenter.attachAdapter(this);
    }

    public List<MediaItem> items = new ArrayList<>();
    public Animation loadAnimation;
    public LoaderConfig loader;
    /**
     * Milliseconds, as is videoMaxDuration: defaults of 3000 and 60000 are used for the duration
     * label until the setters replace them.
     */
    public long videoMinDuration = 3000; //min video duration
    public long videoMaxDuration = 60 * 1000; //max video duration

    public int maxSelectNum = 5;
    public String templateId = "";

    public MediaPickSelectorPictureAdapter(Context mContext, GalleryPresenter<SelectorPictureViewHolder, MediaPickSelectorPictureAdapter> presenter) {
        super(mContext);
        loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.item_anim);
        loader = LoaderFactory.create(mContext);
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
        presenter.setTemplateId(templateId);
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        presenter.setMaxSelectNum(maxSelectNum);
    }

    /**
     * Copies into the existing list rather than keeping the caller's list, so later changes to the
     * argument do not affect items.
     */
    public void setItems(List<MediaItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
        presenter.setSelectLimit(selectLimit);
        // Changing the limit also empties items.
        resetItems();
    }

    public void setVideoMaxDuration(long videoMaxDuration) {
        this.videoMaxDuration = videoMaxDuration;
        presenter.setVideoMaxDuration(videoMaxDuration);
    }

    public void setVideoMinDuration(long videoMinDuration) {
        this.videoMinDuration = videoMinDuration;
        presenter.setVideoMinDuration(videoMinDuration);
    }

    public int pickMode;

    public void setPickMode(int pickMode) {
        this.pickMode = pickMode;
        presenter.setPickMode(pickMode);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectorPictureViewHolder(inflater.inflate(R.layout.item_selector_picture, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectorPictureViewHolder viewHolder = (SelectorPictureViewHolder) holder;

        // Cells are read from dataList, not from items.
        MediaItem item = this.dataList.get(position);
        String path = item.getPath();
        String mType = item.getMimeType();
        // Items without a path only hide the check box; thumbnail loading, presenter binding and
        // click listeners are skipped for them.
        if (TextUtils.isEmpty(path)) {
            viewHolder.check.setVisibility(View.GONE);
            return;
        }

        int type = MediaFileChecker.getMediaType(mType);
        boolean isGif = MediaFileChecker.isGif(mType);
        viewHolder.tvIsGif.setVisibility(isGif ? View.VISIBLE : View.GONE);
        viewHolder.check.setVisibility(View.VISIBLE);
        // A media type of 2 from MediaFileChecker shows the video tag.
        viewHolder.mRlVideoTag.setVisibility(type == 2 ? View.VISIBLE : View.GONE);

        // MIME types starting with "image" get a file URI thumbnail and a long-image check; every
        // other type takes the video branch with a duration label.
        if (item.getMimeType().startsWith("image")) {
            boolean isLongChart = MediaFileChecker.isLongImage(item);
            viewHolder.tvLongChart.setVisibility(isLongChart ? View.VISIBLE : View.GONE);
            // Any exception while starting the image load is ignored, and the cell keeps whatever
            // it showed before.
            try {
                SSZMediaPicasso.with(context).load(toFileUri(path)).resize(320, 320).
                        centerCrop().placeholder(R.drawable.picture_placeholder).config(Bitmap.Config.RGB_565).tag("media_sdk_photo_tag")
                        .error(R.drawable.picture_placeholder).onlyScaleDown().into(viewHolder.ivPicture);
            } catch (Exception e) {
            }
        } else {
            viewHolder.tvLongChart.setVisibility(View.GONE);
            long duration = item.getDuration();
            // Formats the duration against the adapter's current min and max limits, so it depends
            // on setVideoMinDuration and setVideoMaxDuration having run before binding.
            viewHolder.tvDuration.setText(DurationFormatter.format(duration, videoMinDuration, videoMaxDuration));
            // Builds a "video:" URI carrying the path and the item id, e.g. path "/sdcard/v.mp4"
            // and id 42 give "video:/sdcard/v.mp4?id=42", for the image loader to resolve into a
            // frame.
            Uri uri = Uri.parse("video:" + path + "?id=" + item.getId());
            SSZMediaPicasso.with(context).load(uri).resize(320, 320).centerCrop()
                    .error(R.drawable.picture_placeholder)
                    .tag("media_sdk_photo_tag")
                    .config(Bitmap.Config.RGB_565)
                    .onlyScaleDown()
                    .into(viewHolder.ivPicture);
        }
        // The presenter sets the selection state after the thumbnail request starts and before the
        // click listeners are set.
        presenter.bindItem(viewHolder, item, position);
        // The listeners capture the position and item as they were at bind time; a rebind replaces
        // both listeners.
        viewHolder.llCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCheckClick(viewHolder, item, position);
            }
        });

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onItemClick(viewHolder, item, position, ((SelectorPictureViewHolder) holder).rootView);
            }
        });
    }

    public static class SelectorPictureViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_picture)
        public ImageView ivPicture;
        @BindView(R.id.check)
        public TextView check;
        @BindView(R.id.ll_check)
        public LinearLayout llCheck;
        @BindView(R.id.tv_is_gif)
        public TextView tvIsGif;
        @BindView(R.id.tv_long_chart)
        public TextView tvLongChart;
        @BindView(R.id.tv_duration)
        public TextView tvDuration;
        @BindView(R.id.rl_video_tag)
        public RelativeLayout mRlVideoTag;

        /**
         * The whole cell view, used for the item click listener and passed to the presenter with
         * the click.
         */
        public View rootView;

        public SelectorPictureViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // Fills the @BindView fields from itemView by id; this fails if the layout lacks any
            // of those ids.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Empties only items; dataList and the displayed cells are not changed and no refresh is
     * requested.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }

    public void resetItems() {
        if (items != null) {
            items.clear();
        }
    }

    public List<MediaItem> getItems() {
        return items;
    }

}
