package com.dalveren.sz.mediasdk.sticker;

/** The kinds of sticker, each with the code a sticker's vm and layer carry (0 is no type). */
public enum StickerType {
    Image(1), Gif(2), Comment(3), Voucher(4), Mention(5), GifEntrance(6), Buyer(7), Youtube(8);

    public final int code;

    StickerType(int code) {
        this.code = code;
    }

    /** The type's name for a code, or the code itself when no type has it. */
    public static String toString(int code) {
        for (StickerType type : values()) {
            if (type.code == code) {
                return type.name();
            }
        }
        return String.valueOf(code);
    }
}
