package app.stickercomponent;

import android.view.View;

import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm;

/** A sticker's view side: attach builds its view for a vm, bind shows a vm's data in it. */
public interface StickerComponent<T extends StickerVm> {
    void bind(T vm);

    void attach(T vm);

    View getView();
}
