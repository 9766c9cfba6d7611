package app.stickerlayer.builtin;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import app.sticker.BaseStickerView;
import app.sticker.StickerContainerHolder;
import app.stickercomponent.StickerComponent;
import app.stickercomponent.StickerVmCreator;
import app.stickerdto.ImageStickerCreateDto;
import app.stickerlayer.StickerLayer;

import com.dalveren.sz.mediasdk.sticker.StickerType;
import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm;

/** The layer every sticker manager has: image stickers, a picture file shown in an ImageView. */
public class DefaultStickerLayer<V extends StickerVm, C extends ImageStickerCreateDto, U> extends StickerLayer<V, C, U> {

    /** An image sticker: the picture's file and id. */
    public static class ImageStickerVm extends StickerVm {
        public String imagePath;
        public String imageId;
    }

    /** Shows an image sticker's picture. */
    public static class ImageStickerView extends BaseStickerView<ImageStickerVm> {
        public ImageStickerView(StickerContainerHolder container) {
            super(container);
        }

        @Override
        public void onBind(ImageStickerVm vm) {
            ((ImageView) rootView).setImageBitmap(BitmapFactory.decodeFile(vm.imagePath));
        }

        @Override
        public View createView() {
            ImageView view = new ImageView(getContext());
            view.setImageBitmap(BitmapFactory.decodeFile(vm.imagePath));
            return view;
        }
    }

    @Override
    public int getType() {
        return StickerType.Image.code;
    }

    @Override
    public String getName() {
        return StickerType.Image.name();
    }

    @Override
    @SuppressWarnings("unchecked")
    public StickerVmCreator<StickerContainerHolder, C, V> getVmCreator() {
        return (holder, dto) -> {
            ImageStickerVm vm = new ImageStickerVm();
            vm.imagePath = dto.imagePath;
            vm.imageId = dto.imageId;
            return (V) vm;
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public StickerComponent<V> createComponent(StickerContainerHolder holder) {
        return (StickerComponent<V>) (StickerComponent<?>) new ImageStickerView(holder);
    }
}
