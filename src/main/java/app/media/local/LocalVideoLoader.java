/*
 * Queries device videos, newest first, through the base loader's shared URI, projection and where
 * helpers, using only the loader's own duration bounds, and caps results at 500.
 */
package app.media.local;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.CursorLoader;

public class LocalVideoLoader extends BaseMediaLoader {

    public LocalVideoLoader(FragmentActivity fragmentActivity, int i, boolean z, long j, long j2) {
        super(fragmentActivity, i, z, j, j2);
    }

    @Override
    public int getLimit() {
        return 500;
    }

    @Override
    public CursorLoader createLoader() {
        return new CursorLoader(this.context, BaseMediaLoader.CONTENT_URI, BaseMediaLoader.PROJECTION, BaseMediaLoader.buildWhere(buildSelection(0L, 0L)), BaseMediaLoader.buildArgs(3), "_id DESC");
    }
}
