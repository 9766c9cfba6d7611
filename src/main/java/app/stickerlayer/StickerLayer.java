package app.stickerlayer;

import app.sticker.StickerContainerHolder;
import app.stickercomponent.StickerComponent;
import app.stickercomponent.StickerVmCreator;

import com.dalveren.sz.mediasdk.sticker.framwork.model.BaseStickerCreateDto;
import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm;

/**
 * One kind of sticker: how its vm and view are made, how many a media may have, and how its touch
 * behaves (move, scale within bounds, rotate, fixed size, touch mode), and its Z level.
 */
public abstract class StickerLayer<V extends StickerVm, C extends BaseStickerCreateDto, U> {

    public abstract int getType();

    public abstract String getName();

    public abstract StickerVmCreator<StickerContainerHolder, C, V> getVmCreator();

    public abstract StickerComponent<V> createComponent(StickerContainerHolder holder);

    public int getMaxCount() {
        return 10;
    }

    public float getMinScale() {
        return 0.3F;
    }

    public float getMaxScale() {
        return 4F;
    }

    public boolean isMovable() {
        return true;
    }

    public boolean isFixSize() {
        return false;
    }

    public boolean isRotatable() {
        return true;
    }

    public int getTouchMode() {
        return 0;
    }

    public int getHierarchy() {
        return 1;
    }
}
