/*
 * Touch listener for a sticker view that asks the parent not to intercept the gesture and then
 * hands every event to MultiTouchListener.
 */
package app.sticker2;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.dalveren.sz.mediasdk.sticker.framwork.oldsticker.touch.MultiTouchListener;

public abstract class StickerTouchListener extends MultiTouchListener {
    public StickerTouchListener(@NonNull View view, View viewContainer, View viewFrame, boolean isFlip) {
        super(view, viewContainer, viewFrame, isFlip);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Keeps an intercepting parent from taking over the gesture part way through.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouch(v, event);
    }

}
