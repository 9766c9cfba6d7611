/*
 * Base for sticker components that hold a view model and one root view built by the subclass.
 * attach stores the model and calls createView each time it runs, while bind stores the model and
 * hands it to onBind. attach never calls onBind, and getView returns null until attach has run.
 */
package app.sticker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.stickercomponent.StickerComponent;

import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm;

public abstract class BaseStickerView<T extends StickerVm> implements StickerComponent<T> {
    public final StickerContainerHolder container;
    public T vm;
    public final Context context;
    public View rootView;

    public BaseStickerView(StickerContainerHolder container) {
        this.context = container.context;
        this.container = container;
    }

    @Override
    public void bind(T vm) {
        this.vm = vm;
        onBind(vm);
    }

    @Override
    public void attach(@Nullable T holder) {
        this.vm = holder;
        rootView = createView();
    }

    public Context getContext() {
        return this.context;
    }

    public ViewGroup getContainer() {
        return container.getContainer();
    }

    public abstract void onBind(T vm);

    @Override
    public View getView() {
        return this.rootView;
    }

    public abstract View createView();
}
