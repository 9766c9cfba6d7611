package app.sticker;

import java.util.ArrayList;
import java.util.List;

import app.stickerlayer.StickerLayer;

import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm;

/**
 * The stickers of a sticker manager, in the order they were added: adding and removing tell the
 * change listener, which puts the sticker's view on the bench or takes it off.
 */
public class PageMonitorConfig {

    public interface OnStickerChangeListener {
        void onAdd(StickerLayer<StickerVm, ?, ?> controller, StickerVm stickerVm);

        void onRemove(StickerVm stickerVm, boolean anim);
    }

    public final StickerManager manager;
    private final List<StickerVm> stickers = new ArrayList<>();
    private OnStickerChangeListener listener;

    public PageMonitorConfig(StickerManager manager) {
        this.manager = manager;
    }

    public void setOnStickerChangeListener(OnStickerChangeListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void add(StickerLayer layer, StickerVm vm) {
        stickers.add(vm);
        if (listener != null) {
            listener.onAdd(layer, vm);
        }
    }

    /** False when the sticker was not there. */
    public boolean remove(StickerVm vm, boolean anim) {
        if (!stickers.remove(vm)) {
            return false;
        }
        if (listener != null) {
            listener.onRemove(vm, anim);
        }
        return true;
    }

    public List<StickerVm> getStickersOfType(int type) {
        List<StickerVm> result = new ArrayList<>();
        for (StickerVm vm : stickers) {
            if (vm.type == type) {
                result.add(vm);
            }
        }
        return result;
    }

    public int countOfType(int type) {
        return getStickersOfType(type).size();
    }

    public int totalCount() {
        return stickers.size();
    }

    /** A type's stickers lie one above the other: the offset is how many of the type there are. */
    public int getLayerOffset(int type) {
        return countOfType(type);
    }

    public List<StickerVm> getAllStickers() {
        return new ArrayList<>(stickers);
    }
}
