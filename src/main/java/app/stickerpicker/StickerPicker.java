package app.stickerpicker;

import androidx.fragment.app.FragmentManager;

import app.sticker.StickerManager;

/** Shows the sticker picker for a manager. */
public interface StickerPicker {
    void show(FragmentManager fragmentManager, StickerManager manager);
}
