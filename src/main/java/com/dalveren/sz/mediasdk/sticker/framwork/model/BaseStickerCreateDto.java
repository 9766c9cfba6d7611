package com.dalveren.sz.mediasdk.sticker.framwork.model;

/** What a sticker is made from; type is the sticker type's code of the layer that makes it. */
public class BaseStickerCreateDto {
    public int type;

    public BaseStickerCreateDto(int type) {
        this.type = type;
    }
}
