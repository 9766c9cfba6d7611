package app.stickerhost;

import android.view.ViewGroup;

/** Lays the host's sticker bench over the media, in the parent view, once. */
public class StickerRootBinder {
    public StickerRootBinder(CheckListener host, ViewGroup parent) {
        StickerBench bench = host.getStickerContext().getBench();
        if (parent != null && bench.getParent() == null) {
            parent.addView(bench, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
