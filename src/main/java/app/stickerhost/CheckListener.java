package app.stickerhost;

/** The host of a sticker manager: it gives the sticker context. */
public interface CheckListener {
    StickerContext getStickerContext();
}
