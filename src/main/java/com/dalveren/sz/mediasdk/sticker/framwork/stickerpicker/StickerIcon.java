package com.dalveren.sz.mediasdk.sticker.framwork.stickerpicker;

import com.dalveren.sz.mediasdk.sticker.StickerType;

/** One choice of the sticker picker: its type, its picture and the picture's id. */
public class StickerIcon {
    public StickerType stickerType;
    public String stickIconUrl;
    public String imageId;

    public StickerIcon(StickerType stickerType, String stickIconUrl, String imageId) {
        this.stickerType = stickerType;
        this.stickIconUrl = stickIconUrl;
        this.imageId = imageId;
    }
}
