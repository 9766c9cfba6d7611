package com.dalveren.sz.mediasdk.ui.view.edit.sticker;

/** One sticker as it is rendered into a compressed medium: its id, and its text or whether it is a GIF. */
public class StickerCompressEntity {
    private final String stickerId;
    private final String text;
    private final boolean gif;

    public StickerCompressEntity(String stickerId, String text, boolean gif) {
        this.stickerId = stickerId;
        this.text = text;
        this.gif = gif;
    }

    public String getStickerId() {
        return stickerId;
    }

    public String getText() {
        return text;
    }

    public boolean isGif() {
        return gif;
    }
}
