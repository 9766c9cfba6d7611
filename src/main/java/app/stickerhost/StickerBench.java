package app.stickerhost;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The layer over a media where stickers lie: the sticker container, the edit layer shown while a
 * sticker is edited, the guide lines and the delete area shown while a sticker is touched.
 */
public class StickerBench extends FrameLayout {
    private final FrameLayout stickerContainer;
    private final View editLayer;
    private final View guideView;
    private final View deleteView;
    public boolean stickerListVisible;

    public StickerBench(Context context) {
        super(context);
        stickerContainer = new FrameLayout(context);
        editLayer = new View(context);
        guideView = new View(context);
        deleteView = new View(context);
        editLayer.setVisibility(GONE);
        deleteView.setVisibility(GONE);
        addView(stickerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(editLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(guideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(deleteView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL));
    }

    public ViewGroup getStickerContainer() {
        return stickerContainer;
    }

    public void addStickerView(View view) {
        stickerContainer.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public View getEditLayer() {
        return editLayer;
    }

    public View getGuideView() {
        return guideView;
    }

    public View getDeleteView() {
        return deleteView;
    }

    public void setEditVisible(boolean visible) {
        editLayer.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setStickerListVisible(boolean visible) {
        stickerListVisible = visible;
    }

    public void resetRotation() {
        stickerContainer.setRotation(0F);
    }

    /** The delete area shows while a sticker is held. */
    public void setTouching(boolean touching) {
        deleteView.setVisibility(touching ? VISIBLE : GONE);
    }
}
