package mediautil;

import android.os.SystemClock;
import android.view.View;

/** A click listener that takes one click and drops those that follow within 500 ms (double taps). */
public abstract class ClickCallback implements View.OnClickListener {
    public static final long MIN_INTERVAL_MS = 500;
    public long lastClick = -MIN_INTERVAL_MS;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClick < MIN_INTERVAL_MS) {
            return;
        }
        lastClick = now;
        onClicked(v);
    }

    public abstract void onClicked(View v);
}
