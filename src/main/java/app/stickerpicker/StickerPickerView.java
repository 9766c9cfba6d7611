package app.stickerpicker;

import com.dalveren.sz.mediasdk.sticker.framwork.stickerpicker.StickerIcon;

/** The sticker picker's list: who hears of the icon chosen. */
public final class StickerPickerView {
    private StickerPickerView() {
    }

    public interface OnStickerChosenListener {
        void onStickerChosen(StickerIcon icon, int index, int intent, int startType);
    }
}
