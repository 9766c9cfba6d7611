/*
 * A bottom bar for a media picker that keeps an ordered list of picked media, shows it as a
 * horizontal preview strip, and drives "next" buttons whose label carries the count. Callers
 * change the list through addMedia, removeMedia or setMediaList. Each of these rebuilds the
 * adapter data, then calls updateViews to switch button state and hint or preview visibility, then
 * calls setNextText to relabel. A delete tap in the strip reaches removeMediaAt, which also sets
 * the host activity's result to the remaining paths and tells the listener. setGlobalConfig fills
 * the hint text.
 */
package com.dalveren.sz.mediasdk.ui.view.bottombar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig;

import mediautil.ClickCallback;
import mediautil.MediaTypeUtil;

import com.dalveren.foody.driver.id.R;

import tools.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import mediamodel.MediaItem;

public class MediaPickMediaBottomBarView extends RelativeLayout {

    public LinearLayout previewContainer;

    public RobotoTextView nextButton;

    public SSZMediaGlobalConfig globalConfig;
    public RecyclerView previewRecycler;
    public SelectMediaPreviewAdapter previewAdapter;
    /**
     * Backing list for the preview adapter; every change is followed by
     * previewAdapter.setData(mediaDatas), which passes this same list instance. addMedia keeps
     * paths unique; setMediaList copies its input as given.
     */
    public ArrayList<MediaEditBottomBarEntity> mediaDatas = new ArrayList<>();
    public BottomBarListener eventListener;

    public RelativeLayout previewLayout;
    public RelativeLayout hintLayout;
    public RobotoTextView bottomNextButton;
    public RobotoTextView hintText;
    public View divider;

    /**
     * 1 show next
     * 2 show other
     */
    public int textMode;

    public MediaPickMediaBottomBarView(Context context) {
        this(context, null);
    }

    public MediaPickMediaBottomBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors end here, and initViews runs at once, so the view fields are set
     * before any public method can be called.
     */
    public MediaPickMediaBottomBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * The hint is made visible even when the config is null; in that case buildHintText gives an
     * empty string.
     */
    public void setGlobalConfig(SSZMediaGlobalConfig globalConfig) {
        this.globalConfig = globalConfig;

        //更新hint text
        String text = buildHintText();
        setMediaHint(text);
    }

    private void setMediaHint(String hint) {
        hintText.setVisibility(VISIBLE);
        hintText.setText(hint);
    }

    /**
     * Sets textMode to 1, so later updateViews calls may switch visibility. A count of 3 gives the
     * next label followed by " (3)" on both buttons; 0 or less gives the bare label.
     */
    public void setNextText(int count) {
        textMode = 1;
        if (count > 0) {
            nextButton.setText(ResourceUtils.getString(R.string.next) + " (" + count
                    + ")");
            bottomNextButton.setText(ResourceUtils.getString(R.string.next) + " (" + count
                    + ")");
        } else {
            nextButton.setText(ResourceUtils.getString(R.string.next));
            bottomNextButton.setText(ResourceUtils.getString(R.string.next));
        }
    }

    /**
     * Changes only the top button; bottomNextButton keeps its text. Mode 2 stops updateViews from
     * touching hint or preview visibility.
     */
    public void setPostText(String text) {
        textMode = 2;
        nextButton.setText(text);
    }

    public void setOnBottomEventCallBack(BottomBarListener listener) {
        eventListener = listener;
    }

    public final void initViews(Context context) {
        // Inflating with attachToRoot true returns this view itself, so the lookups below search
        // this bar's own children.
        View room = LayoutInflater.from(context).inflate(R.layout.media_pick_bottom_bar, this, true);
        previewRecycler = room.findViewById(R.id.preview_recycler);
        nextButton = room.findViewById(R.id.next_button);
        previewContainer = room.findViewById(R.id.preview_container);
        hintLayout = room.findViewById(R.id.hint_layout);
        previewLayout = room.findViewById(R.id.preview_layout);
        bottomNextButton = room.findViewById(R.id.bottom_next_button);
        hintText = room.findViewById(R.id.hint_text);
        divider = room.findViewById(R.id.divider);
        // Both buttons send the same onNextClick. The null check is needed because no listener
        // exists until setOnBottomEventCallBack is called.
        nextButton.setOnClickListener(new ClickCallback() {
            @Override
            public void onClicked(View v) {
                if (null != eventListener) {
                    eventListener.onNextClick();
                }
            }
        });
        bottomNextButton.setOnClickListener(new ClickCallback() {
            @Override
            public void onClicked(View v) {
                if (null != eventListener) {
                    eventListener.onNextClick();
                }
            }
        });

        // 初始化预览列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        previewRecycler.setLayoutManager(layoutManager);
        previewAdapter = new SelectMediaPreviewAdapter(getContext());

        previewAdapter.setOnItemEventListener(new SelectMediaPreviewAdapter.OnItemEventListener() {
            @Override
            public void onItemSelect(int position, Object data, View view) {
                // do nothing

            }

            @Override
            public void onDeleteClick(int position, Object data, View view) {
                // A delete tap removes the entry at the adapter position through the static
                // helper, which calls removeMediaAt.
                removeMediaFromView(MediaPickMediaBottomBarView.this, position);
            }

            @Override
            public void onItemClick(int position, Object data, View view) {
                if (null != eventListener) {
                    // The adapter's item data is cast to the bottom bar entity type, so the
                    // adapter must hold the entities it was given by setData.
                    eventListener.onPreviewItemClick((MediaEditBottomBarEntity) data, position);
                }
            }

        });

        previewRecycler.setAdapter(previewAdapter);


    }

    /**
     * Only nextButton is enabled and restyled here; bottomNextButton keeps its state.
     */
    public void enableNextButton() {
        nextButton.setEnabled(true);
        nextButton.setBackground(ResourceUtils.getDrawable(R.drawable.bg_next_enabled));
        nextButton.setTextColor(ResourceUtils.getColor(R.color.next_text_enabled));
    }

    public void disableNextButton() {
        nextButton.setEnabled(false);
        nextButton.setBackground(ResourceUtils.getDrawable(R.drawable.bg_next_disabled));
        nextButton.setTextColor(ResourceUtils.getColor(R.color.next_text_disabled));
    }

    /**
     * Matching is by path. When nothing matches, the list stays as it is, but the views and the
     * count label are still refreshed.
     */
    public void removeMedia(MediaItem media) {
        int index = indexOfMedia(media);
        if (index != -1) {
            mediaDatas.remove(index);
            previewAdapter.setData(mediaDatas);
        }
        updateViews();

        setNextText(mediaDatas.size());
    }

    public void addMedia(MediaItem media, SSZMediaGlobalConfig config) {

        // 添加的内容不能重复
        int index = indexOfMedia(media);
        // Adding a path that is already listed changes nothing except the view and label refresh
        // below.
        if (index == -1) {
            MediaEditBottomBarEntity data = new MediaEditBottomBarEntity();
            data.setPath(media.getPath());
            data.setPictureType(media.getMimeType());
            data.setDuration(media.getDuration());
            // Every entry copies the album's min and max duration and the job id, so config and
            // its album config must be non-null.
            data.setVideoMinDuration(config.getAlbumConfig().getMinDuration());
            data.setJobId(config.getJobId());
            data.setVideoMaxDuration(config.getAlbumConfig().getMaxDuration());

            mediaDatas.add(data);

            previewAdapter.setData(mediaDatas);
            // Scrolls to the last index so the item just appended is in view.
            previewRecycler.scrollToPosition(mediaDatas.size() - 1);
        }

        updateViews();

        setNextText(mediaDatas.size());

    }

    /**
     * Compares media.getPath() with each entry's path, so a media with a null path throws once the
     * list is non-empty. A null media or an empty list returns -1.
     */
    public int indexOfMedia(MediaItem media) {
        if (null != media && mediaDatas.size() > 0) {
            for (int i = 0; i < mediaDatas.size(); i++) {
                MediaEditBottomBarEntity item = mediaDatas.get(i);
                if (media.getPath().equals(item.getPath())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Asks the adapter rather than mediaDatas, and returns -1 before the adapter exists.
     */
    public int indexOfPath(String path) {
        return null == previewAdapter ? -1 : previewAdapter.indexOfPath(path);
    }

    public void setCurrentIndex(int index) {
        previewAdapter.setCurrentIndex(index);
    }

    public void setNeedBorder(final boolean needBorder) {
        if (previewAdapter != null) {
            previewAdapter.setNeedBorder(needBorder);
        }
    }

    /**
     * Replaces the whole list. The entries are built in a separate list first, then cleared and
     * added into mediaDatas, so the same list instance shared with the adapter and getmMediaDatas
     * is kept. A null or empty source clears the list.
     */
    public void setMediaList(List<MediaItem> sourceMediaList, SSZMediaGlobalConfig config) {
        if (null != sourceMediaList && sourceMediaList.size() > 0) {
            ArrayList<MediaEditBottomBarEntity> entitys = new ArrayList<>();

            for (int i = 0; i < sourceMediaList.size(); i++) {
                MediaItem item = sourceMediaList.get(i);
                MediaEditBottomBarEntity data = new MediaEditBottomBarEntity();
                data.setPath(item.getPath());
                data.setPictureType(item.getMimeType());
                data.setDuration(item.getDuration());
                data.setJobId(config.getJobId());
                data.setVideoMinDuration(config.getAlbumConfig().getMinDuration());
                data.setVideoMaxDuration(config.getAlbumConfig().getMaxDuration());
                entitys.add(data);

            }
            mediaDatas.clear();
            mediaDatas.addAll(entitys);

            previewAdapter.setData(mediaDatas);
        } else {
            mediaDatas.clear();
            previewAdapter.setData(mediaDatas);
        }

        updateViews();

        setNextText(mediaDatas.size());
    }

    /**
     * A non-empty list enables next. The visibility switch runs only in mode 1, and it reads
     * textMode before setNextText sets it. So after setPostText, the first list change keeps the
     * old visibility.
     */
    public void updateViews() {
        if (mediaDatas != null && mediaDatas.size() > 0) {
            enableNextButton();
            if (textMode == 1) {
                hintLayout.setVisibility(GONE);
                previewLayout.setVisibility(VISIBLE);
                previewRecycler.setVisibility(VISIBLE);
                divider.setVisibility(VISIBLE);
            }

        } else {
            disableNextButton();
            if (textMode == 1) {
                hintLayout.setVisibility(VISIBLE);
                previewLayout.setVisibility(GONE);
                previewRecycler.setVisibility(GONE);
                divider.setVisibility(GONE);
            }
        }
    }

    /**
     * Starts from the mixed-media hint with the album's max count. It is replaced by the photo or
     * video wording when the album config's media type is image-only or video-only.
     */
    public final String buildHintText() {
        if (null == globalConfig) {
            return "";
        }

        String hint = ResourceUtils.getFormattedString(R.string.hint_max_media, globalConfig.getAlbumConfig().getMaxCount());

        if (MediaTypeUtil.isImageOnly(globalConfig.getAlbumConfig().getMediaType())) {
            hint = ResourceUtils.getFormattedString(R.string.hint_max_photo, globalConfig.getAlbumConfig().getMaxCount());
        } else if (MediaTypeUtil.isVideoOnly(globalConfig.getAlbumConfig().getMediaType())) {
            hint = ResourceUtils.getFormattedString(R.string.hint_max_video, globalConfig.getAlbumConfig().getMaxCount());
        }
        return hint;
    }

    public ArrayList<MediaEditBottomBarEntity> getmMediaDatas() {
        // Returns the live list, not a copy, so changes by the caller affect what later calls see.
        return mediaDatas == null ? new ArrayList<MediaEditBottomBarEntity>() : mediaDatas;
    }

    public static void removeMediaFromView(MediaPickMediaBottomBarView view, int position) {
        view.removeMediaAt(position);
    }

    /**
     * index must be a valid position, or get throws. The entry is taken out of the adapter and the
     * list, then the adapter is given the shortened list.
     */
    public final void removeMediaAt(final int index) {
        MediaEditBottomBarEntity item = mediaDatas.get(index);

        previewAdapter.removeItem(index);
        mediaDatas.remove(index);

        previewAdapter.setData(mediaDatas);


        // The view's context is cast to Activity, which throws if this bar was inflated with any
        // other context.
        Activity activity = (Activity) getContext();
        int len = mediaDatas.size();
        ArrayList<String> mediaArray = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            MediaEditBottomBarEntity entity = mediaDatas.get(i);
            mediaArray.add(entity.getPath());
        }
        Intent result = new Intent();
        // For entries A, B and C, deleting index 1 stores [A, C] under this key with
        // RESULT_CANCELED, and the listener then receives B and 1.
        result.putStringArrayListExtra("remained_media_path_key", mediaArray);
        activity.setResult(Activity.RESULT_CANCELED, result);

        if (null != eventListener) {
            eventListener.onMediaRemoved(item, index);
        }
    }

    /**
     * Callbacks to the host: taps on either next button, taps on a preview item, and deletions
     * from the strip, which arrive after the list and activity result are updated.
     */
    public interface BottomBarListener {
        void onNextClick();

        void onPreviewItemClick(MediaEditBottomBarEntity data, int position);

        void onMediaRemoved(MediaEditBottomBarEntity data, int position);
    }
}
