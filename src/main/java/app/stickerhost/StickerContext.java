package app.stickerhost;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

import app.stickerlayer.StickerLayer;

import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm;

/**
 * What a media screen gives its stickers: the parent view the bench lies in, the bench, the most
 * stickers a media may have, and hooks the screen overrides to hear of choices (the voucher and
 * mention editors are the screen's).
 */
public class StickerContext {
    private final ViewGroup parentView;
    private final StickerBench bench;
    private final int maxStickerCount;
    public String selectedLayer;

    public StickerContext(ViewGroup parentView, StickerBench bench, int maxStickerCount) {
        this.parentView = parentView;
        this.bench = bench;
        this.maxStickerCount = maxStickerCount;
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    public StickerBench getBench() {
        return bench;
    }

    public int getMaxStickerCount() {
        return maxStickerCount;
    }

    public void selectLayer(String name) {
        selectedLayer = name;
    }

    /** After a type's count changed: its layer is selected; a sticker hidden at the limit stays hidden. */
    public void updateBench(StickerLayer<?, ?, ?> layer, StickerVm hidden) {
        if (layer != null) {
            selectLayer(layer.getName());
        }
    }

    public void onStickerClick(StickerLayer<?, ?, ?> layer, StickerVm vm) {
    }

    public void onImageStickerChosen(String imageId) {
    }

    public void onGifStickerChosen(String imageId) {
    }

    public void onCommentStickerChosen() {
    }

    public void addVoucher(Context context, int from) {
    }

    public void editVoucher(Context context, int from, Serializable voucher) {
    }

    public void onVoucherStickerChosen() {
    }

    public void addMention(Context context) {
    }

    public void onMentionStickerChosen() {
    }

    public void onGifEntranceChosen() {
    }

    public void afterStickerChosen(String imageId, int startType) {
    }
}
