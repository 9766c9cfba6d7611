/*
 * Shows one album page of a media picker: a fragment whose view stacks an empty/loading panel
 * under a MediaPickGalleryView inside one FrameLayout. newInstance packs position, config, type,
 * title and gallery type into the arguments, onCreate reads them back, and onCreateView builds the
 * views from that config and from the listener's duration limits. Selection rules and events from
 * the gallery view pass through an adapter to the GalleryListener, tagged with this page's
 * position. Media list, pick mode and selection can be set before or after the view exists; they
 * are kept in fields and applied when the view is built, or at once if it already is.
 */
package com.dalveren.sz.mediasdk.ui.view.gallery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalveren.sz.mediasdk.config.SSZMediaAlbumConfig;
import com.dalveren.sz.mediasdk.config.SSZMediaGalleryType;
import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig;
import com.dalveren.sz.mediasdk.widget.loading.SSZMediaLoadingView;

import tools.ResourceUtils;

import mediaconfig.AlbumConfigUtils;

import com.dalveren.foody.driver.id.R;

import java.util.ArrayList;
import java.util.List;

import mediamodel.MediaItem;

public class MediaPickGalleryFragment extends Fragment {
    public MediaPickGalleryView galleryView;
    public LinearLayout emptyHintLayout;
    public SSZMediaLoadingView loadingView;
    public FrameLayout emptyLayout;

    public TextView emptyText;
    public ImageView emptyIcon;

    public FrameLayout rootLayout;

    /**
     * Kept so a list set before the view exists can be applied in onCreateView; null and empty
     * both show the empty panel.
     */
    public ArrayList<MediaItem> localMediaList;
    public int pickMode;

    public GalleryListener listener;
    /**
     * Index of this page among the albums; it is passed to the listener as albumPosition on
     * preview and click.
     */
    public int position;
    public SSZMediaGlobalConfig config;
    /**
     * Selects the empty-state text and icon in updateEmptyView: 2 uses the video text, 1 the photo
     * text, anything else the mixed-media text.
     */
    public int type = 0;
    public String title = "";
    @SSZMediaGalleryType
    public int galleryType;

    /**
     * Starts as an empty list rather than null, so onCreateView always pushes a selection to the
     * gallery view unless setSelectedMedia was given null.
     */
    public List<MediaItem> selectedMedia = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // The hierarchy is built only on the first call and cached in rootLayout; later calls
        // reuse it and only refresh the empty text, visibility and selection below.
        if (rootLayout == null) {
            // -1 is MATCH_PARENT, so the empty panel and the gallery both fill the frame and
            // overlap, with visibility deciding which one shows.
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(-1, -1);

            rootLayout = new FrameLayout(getActivity());
            rootLayout.setLayoutParams(fl);

            View emptyView = inflater.inflate(R.layout.gallery_empty, null);
            emptyView.setLayoutParams(fl);

            rootLayout.addView(emptyView);

            emptyLayout = emptyView.findViewById(R.id.fl_empty);
            emptyHintLayout = emptyView.findViewById(R.id.ll_empty_hint);
            loadingView = emptyView.findViewById(R.id.loading_view);
            loadingView.setTvColor(ResourceUtils.getColor(R.color.loading_text));
            emptyIcon = emptyView.findViewById(R.id.iv_empty);
            emptyText = emptyView.findViewById(R.id.tv_empty);

            galleryView = new MediaPickGalleryView(getActivity());
            galleryView.setGalleryType(galleryType);
            galleryView.setLayoutParams(fl);
            // config is non-null here only because onCreate ran first and read it from the
            // arguments, which requires the fragment to have been made by newInstance.
            galleryView.setMaxSelectNum(config.getAlbumConfig().getMaxCount());
            // The duration limits come from the listener at build time, so the listener must be
            // set before the view is created or the limits fall back to 0 and Long.MAX_VALUE.
            galleryView.setVideoMinDuration(getMinDuration());
            galleryView.setVideoMaxDuration(getMaxDuration());
            galleryView.setVideoMaxSize(config.getAlbumConfig().getVideoMaxSize());
            galleryView.setJobId(config.getJobId());
            // Adapter from the gallery view's callbacks to the GalleryListener. With no listener,
            // every query returns a value that blocks selection: not selectable, path not allowed,
            // index -1, max count 0.
            galleryView.setGalleryImageSelectedListener(new MediaPickGalleryView.OnGalleryImageSelectedListener() {

                @Override
                public boolean canSelectMedia(MediaItem item) {
                    if (listener != null) {
                        return listener.canSelectMedia(item);
                    }
                    return false;
                }

                @Override
                public boolean isPathAllowed(String path) {
                    if (listener != null) {
                        return listener.isPathAllowed(path);
                    }
                    return false;
                }

                @Override
                public int getPathIndex(String path) {
                    if (listener != null) {
                        return listener.getPathIndex(path);
                    }
                    return -1;
                }

                @Override
                public void onMediaSelected(int selectCnt, MediaItem selectedMedia, List<MediaItem> selectedAllMedia) {
                    if (listener != null) {
                        listener.onMediaSelected(selectCnt, selectedMedia, selectedAllMedia);
                    }
                }

                @Override
                public void onMediaPreview(int position, MediaItem media) {
                    if (listener != null) {
                        // The parameter named position shadows the field, so the qualified name is
                        // needed to send this page's index as albumPosition ahead of the item's
                        // position in the grid.
                        listener.onMediaPreview(MediaPickGalleryFragment.this.position, position, media);
                    }
                }

                @Override
                public void onMediaClick(int position, MediaItem media) {
                    if (listener != null) {
                        listener.onMediaClick(MediaPickGalleryFragment.this.position, position, media);
                    }
                }

                @Override
                public long getGalleryViewMinDuration() {
                    if (listener != null) {
                        return listener.getGalleryViewMinDuration();
                    }
                    return 0;
                }

                @Override
                public long getGalleryViewMaxDuration() {
                    if (listener != null) {
                        return listener.getGalleryViewMaxDuration();
                    }
                    return Long.MAX_VALUE;
                }

                @Override
                public String getTemplateId() {
                    if (listener != null) {
                        return listener.getTemplateId();
                    }
                    return "";
                }

                @Override
                public int getMaxSelectNum() {
                    if (listener != null) {
                        return listener.getMaxSelectNum();
                    }
                    return 0;
                }

                @Override
                public int getTotalSelectCount() {
                    if (listener != null) {
                        return listener.getTotalSelectCount();
                    }
                    return 0;
                }
            });
            galleryView.setMode(pickMode);
            rootLayout.addView(galleryView);
        }

        // Runs on every view creation, after the views exist, since it writes to emptyText and
        // emptyIcon.
        updateEmptyView();

        if (localMediaList != null && localMediaList.size() > 0) {
            galleryView.setLocalMediaList(localMediaList);
            galleryView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            galleryView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // With loading true the hint is shown and the loading view hidden; with false the
            // reverse. setLoading does not refresh this, so the flag only takes effect on the next
            // view creation.
            if (loading) {
                emptyHintLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            } else {
                emptyHintLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        if (selectedMedia != null) {
            galleryView.setSelectedMedia(selectedMedia);
        }

        return rootLayout;
    }

    public static MediaPickGalleryFragment newInstance(int position, SSZMediaGlobalConfig config, int type,
            String title, GalleryListener listener, int galleryType) {
        MediaPickGalleryFragment fragment = new MediaPickGalleryFragment();
        Bundle args = new Bundle();
        // The values go into the arguments so onCreate can read them back, and the fields are also
        // set directly for use before onCreate runs. The listener is held only in the field, and
        // galleryType is set only when onCreate reads it.
        args.putInt("position", position);
        args.putParcelable("config", config);
        args.putInt("type", type);
        args.putString("title", title);
        args.putInt("gallery_type", galleryType);
        fragment.setArguments(args);
        fragment.setListener(listener);
        fragment.type = type;
        fragment.title = title;
        fragment.position = position;
        return fragment;
    }

    /*
     *max duration
     **/
    public final long getMaxDuration() {
        if (listener != null) {
            return listener.getGalleryViewMaxDuration();
        }

        return Long.MAX_VALUE;
    }

    /*
     *min duration
     **/
    public final long getMinDuration() {
        if (listener != null) {
            return listener.getGalleryViewMinDuration();
        }
        return 0;
    }

    /**
     * Uses the job's album config text when it is non-empty, otherwise a string resource; for
     * example type 2 with an empty video text shows R.string.empty_video with the video icon.
     * Types 1 and other values share the media icon.
     */
    public final void updateEmptyView() {
        SSZMediaAlbumConfig albumConfig = AlbumConfigUtils.getAlbumConfig(config.getJobId());
        if (type == 2) {
            emptyText.setText(!TextUtils.isEmpty(albumConfig.getAlbumEmptyVideoContent()) ?
                    albumConfig.getAlbumEmptyVideoContent() : ResourceUtils.getString(R.string.empty_video));
            emptyIcon.setImageResource(R.drawable.empty_video);
        } else if (type == 1) {
            emptyText.setText(!TextUtils.isEmpty(albumConfig.getAlbumEmptyPhotoContent()) ?
                    albumConfig.getAlbumEmptyPhotoContent() : ResourceUtils.getString(R.string.empty_photo));
            emptyIcon.setImageResource(R.drawable.empty_media);
        } else {
            emptyText.setText(!TextUtils.isEmpty(albumConfig.getAlbumEmptyMediaContent()) ?
                    albumConfig.getAlbumEmptyMediaContent() : ResourceUtils.getString(R.string.empty_media));
            emptyIcon.setImageResource(R.drawable.empty_media);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        position = getArguments().getInt("position");
        config = (SSZMediaGlobalConfig) getArguments().getParcelable("config");
        type = getArguments().getInt("type");
        title = getArguments().getString("title");
        galleryType = getArguments().getInt("gallery_type");
    }

    /**
     * Stores the list for later view creation; if the view already exists it pushes the list and
     * switches between gallery and empty panel, leaving the hint and loading views as they are.
     */
    public void setLocalMediaList(ArrayList<MediaItem> localMediaList) {
        this.localMediaList = localMediaList;
        if (galleryView != null) {
            galleryView.setLocalMediaList(localMediaList);

            if (this.localMediaList != null && this.localMediaList.size() > 0) {
                galleryView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                galleryView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same pattern as setLocalMediaList: the field is applied in onCreateView if the gallery view
     * does not exist yet.
     */
    public void setPickMode(int pickMode) {
        this.pickMode = pickMode;
        if (galleryView != null) {
            galleryView.setMode(pickMode);
        }
    }

    public void setSelectedMedia(List<MediaItem> selectedMedia) {
        this.selectedMedia = selectedMedia;
        if (galleryView != null) {
            galleryView.setSelectedMedia(selectedMedia);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rootLayout != null) {
            if (galleryView != null) {
                galleryView.setGalleryImageSelectedListener(null);
                galleryView = null;
                rootLayout = null;
            }
        }

        if (listener != null) {
            listener = null;
        }
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setListener(GalleryListener listener) {
        this.listener = listener;
    }

    public boolean loading = false;

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Supplies the selection rules (allowed paths, index, limits, template id, counts) and
     * receives selection, preview and click events; albumPosition is the index of the page that
     * raised the event.
     */
    public interface GalleryListener {
        boolean isPathAllowed(String path);

        int getPathIndex(String path);

        boolean canSelectMedia(MediaItem media);

        void onMediaSelected(int selectCount, MediaItem selectedMedia, List<MediaItem> selectedAllMedia);

        void onMediaPreview(int albumPosition, int position, MediaItem media);

        void onMediaClick(int albumPosition, int position, MediaItem media);

        long getGalleryViewMaxDuration();

        long getGalleryViewMinDuration();

        int getMaxSelectNum();

        String getTemplateId();

        int getTotalSelectCount();
    }
}
