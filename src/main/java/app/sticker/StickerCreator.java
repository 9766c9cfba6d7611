/*
 * Declares no members; it fixes StickerVmCreator's first type argument to StickerContainerHolder
 * and passes C and T through.
 */
package app.sticker;

import app.stickercomponent.StickerVmCreator;

import com.dalveren.sz.mediasdk.sticker.framwork.model.BaseStickerCreateDto;
import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm;

public interface StickerCreator<T extends StickerVm, C extends BaseStickerCreateDto, U> extends StickerVmCreator<StickerContainerHolder, C, T> {

}
