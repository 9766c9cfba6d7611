package app.stickerdto;

import com.dalveren.sz.mediasdk.sticker.framwork.model.BaseStickerCreateDto;

/** An image or GIF sticker chosen in the picker: its picture, the picture's id, its place in the list and the picker's intent. */
public class ImageStickerCreateDto extends BaseStickerCreateDto {
    public final String imagePath;
    public final String imageId;
    public final int index;
    public final int intent;

    public ImageStickerCreateDto(int type, String imagePath, String imageId, int index, int intent) {
        super(type);
        this.imagePath = imagePath;
        this.imageId = imageId;
        this.index = index;
        this.intent = intent;
    }
}
