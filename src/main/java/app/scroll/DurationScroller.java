/*
 * A Scroller that picks its own scroll duration: a shortened request shortly after a given start
 * time, and a fixed scrollDuration otherwise.
 */
package app.scroll;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller  {

    /**
     * Compared against System.currentTimeMillis, so it must come from that clock.
     */
    public long startTime;

    public int scrollDuration = 1500; // 控制滚动



    public DurationScroller(final Context context,
                            final Interpolator pInterpolator,
                            final long pStartTime) {
        super(context, pInterpolator);
        this.startTime = pStartTime;
    }

    /**
     * For example, a 600 ms request made 1 s after startTime runs for 300 ms, while the same
     * request at 3 s runs for scrollDuration, which is 1500 ms unless changed.
     */
    @Override
    public void startScroll(final int startX, final int startY,
                            final int dx, final int dy, final int duration) {
        final long lTimeDiff = System.currentTimeMillis() - startTime;

        // Within the first two seconds after creation, scroll at half the requested duration
        int lDuration = duration / 2;

        if (lTimeDiff > 2000) {
            lDuration = scrollDuration;
        }


        super.startScroll(startX, startY, dx, dy, lDuration);
    }

    @Override
    public void startScroll(final int startX, final int startY,
                            final int dx, final int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }
}
