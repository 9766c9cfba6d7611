package app.media.local;

import java.util.List;

import mediamodel.MediaFolder;

/** What a media loader found: its folders (the first holds every item), and whether rows were left over the limit. */
public interface LoadCallback {
    void onLoaded(List<MediaFolder> folders, boolean hasMore);
}
