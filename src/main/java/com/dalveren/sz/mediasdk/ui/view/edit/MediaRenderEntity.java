package com.dalveren.sz.mediasdk.ui.view.edit;

import com.dalveren.sz.mediasdk.ui.view.edit.sticker.StickerCompressEntity;

import java.util.ArrayList;
import java.util.List;

/** What the editor renders onto a medium when it is compressed: its stickers, in layer order. */
public class MediaRenderEntity {
    private final List<StickerCompressEntity> stickerCompressEntityList = new ArrayList<>();

    public List<StickerCompressEntity> getStickerCompressEntityList() {
        return stickerCompressEntityList;
    }
}
