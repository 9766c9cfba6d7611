package app.stickercomponent;

/** Makes a sticker's vm from what the picker chose, for a host. */
public interface StickerVmCreator<H, C, T> {
    T create(H host, C dto);
}
