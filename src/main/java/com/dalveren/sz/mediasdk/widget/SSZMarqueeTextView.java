package com.dalveren.sz.mediasdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view whose marquee runs without focus: it always reports itself focused. */
public class SSZMarqueeTextView extends AppCompatTextView {

    public SSZMarqueeTextView(Context context) {
        super(context);
    }

    public SSZMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSZMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
