package presenter;

import android.view.View;
import android.widget.Toast;

import com.dalveren.foody.driver.id.R;
import com.dalveren.sz.mediasdk.ui.view.gallery.MediaPickGalleryView;
import com.dalveren.sz.mediasdk.ui.view.gallery.MediaPickSelectorPictureAdapter;

import java.io.File;
import java.util.ArrayList;

import mediamodel.MediaFileChecker;
import mediamodel.MediaItem;

/**
 * The album grid's selection rules. The adapter's items are the picked media, in pick order; a cell
 * shows its pick number. A cell can be picked when the listener allows it, a video lies within the
 * duration (ms) and size (MB, 0: any) bounds, and fewer than the maximum are picked. In single pick
 * mode a tap on a cell picks it (onMediaClick); otherwise a tap previews it and the check box picks.
 */
public class GalleryPresenter<VH extends MediaPickSelectorPictureAdapter.SelectorPictureViewHolder, A extends MediaPickSelectorPictureAdapter> {
    public static final int PICK_MULTIPLE = 0;
    public static final int PICK_SINGLE = 1;

    public A adapter;
    public MediaPickGalleryView.OnGalleryImageSelectedListener listener;
    public String templateId = "";
    public int maxSelectNum = 5;
    public int selectLimit = 1;
    public long videoMinDuration;
    public long videoMaxDuration = Long.MAX_VALUE;
    public int videoMaxSize;
    public int pickMode;

    public void attachAdapter(A adapter) {
        this.adapter = adapter;
    }

    public void setListener(MediaPickGalleryView.OnGalleryImageSelectedListener listener) {
        this.listener = listener;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setVideoMaxDuration(long videoMaxDuration) {
        this.videoMaxDuration = videoMaxDuration;
    }

    public void setVideoMinDuration(long videoMinDuration) {
        this.videoMinDuration = videoMinDuration;
    }

    public void setVideoMaxSize(int videoMaxSize) {
        this.videoMaxSize = videoMaxSize;
    }

    public void setPickMode(int pickMode) {
        this.pickMode = pickMode;
    }

    public int selectedCount() {
        return listener != null ? listener.getTotalSelectCount() : adapter.getItems().size();
    }

    public int maxCount() {
        return listener != null ? listener.getMaxSelectNum() : maxSelectNum;
    }

    /** Whether a video lies within the duration and size bounds (pictures always do). */
    public boolean withinBounds(MediaItem item) {
        if (MediaFileChecker.getMediaType(item.getMimeType()) != 2) {
            return true;
        }
        if (item.getDuration() < videoMinDuration || item.getDuration() > videoMaxDuration) {
            return false;
        }
        return videoMaxSize <= 0 || new File(item.getPath()).length() <= videoMaxSize * 1024L * 1024L;
    }

    public boolean canPick(MediaItem item) {
        return listener != null && listener.canSelectMedia(item) && withinBounds(item) && selectedCount() < maxCount();
    }

    public void bindItem(VH holder, MediaItem item, int position) {
        boolean selected = adapter.containsMedia(item);
        holder.check.setSelected(selected);
        holder.check.setText(selected ? String.valueOf(adapter.nextIndexOfMedia(item)) : "");
        holder.llCheck.setVisibility(pickMode == PICK_SINGLE ? View.GONE : View.VISIBLE);
        holder.ivPicture.setAlpha(selected || canPick(item) ? 1f : 0.5f);
    }

    public void onCheckClick(VH holder, MediaItem item, int position) {
        int index = adapter.indexOfMedia(item);
        if (index >= 0) {
            adapter.getItems().remove(index);
        } else if (canPick(item)) {
            adapter.getItems().add(item);
            holder.check.startAnimation(adapter.loadAnimation);
        } else {
            refuse(holder.itemView, item);
            return;
        }
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onMediaSelected(adapter.getItems().size(), item, new ArrayList<>(adapter.getItems()));
        }
    }

    public void onItemClick(VH holder, MediaItem item, int position, View view) {
        if (listener == null) {
            return;
        }
        if (pickMode == PICK_SINGLE) {
            if (withinBounds(item) && listener.canSelectMedia(item)) {
                listener.onMediaClick(position, item);
            } else {
                refuse(view, item);
            }
        } else {
            listener.onMediaPreview(position, item);
        }
    }

    /** Tells why a cell cannot be picked: a video out of bounds, or the maximum reached. */
    public void refuse(View view, MediaItem item) {
        String text = !withinBounds(item)
                ? view.getContext().getString(R.string.media_video_out_of_bounds, videoMinDuration / 1000, videoMaxDuration / 1000)
                : view.getContext().getString(R.string.media_max_selected, maxCount());
        Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
