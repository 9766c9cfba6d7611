package helper;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/** Fits a text view's text into a width by shrinking its size. */
public final class TextViewUtil {
    /** Text is not shrunk below this size (px). */
    public static final float MIN_TEXT_SIZE_PX = 8f;

    private TextViewUtil() {
    }

    /**
     * Shrinks the text size, one pixel at a time, until the text takes at most maxLines lines of
     * maxWidthPx; a text that fits keeps its size.
     */
    public static void adjustTextSize(TextView textView, int maxWidthPx, int maxLines) {
        CharSequence text = textView.getText();
        if (text == null || text.length() == 0 || maxWidthPx <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(textView.getPaint());
        float size = textView.getTextSize();
        while (size > MIN_TEXT_SIZE_PX) {
            paint.setTextSize(size);
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, maxWidthPx)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
            if (layout.getLineCount() <= maxLines) {
                break;
            }
            size = Math.max(size - 1f, MIN_TEXT_SIZE_PX);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
