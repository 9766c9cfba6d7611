/*
 * Loads local audio tracks from the MediaStore audio table, keeping non-empty files whose duration
 * lies within bounds from both the loader's own limits and the music config. createLoader builds
 * the query, and the cursors it yields are passed to scanCursors. scanCursors keeps only rows
 * whose path still exists and passes the media check, then hands one folder of items to the
 * callback. The cancelled flag can stop scanning partway.
 */
package app.media.local;

import android.database.Cursor;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.CursorLoader;

import com.dalveren.sz.mediasdk.config.SSZMediaMusicConfig;

import mediaconfig.AlbumConfigUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import mediamodel.MediaFileChecker;
import mediamodel.MediaFolder;
import mediamodel.MediaItem;

public class LocalMusicLoader extends BaseMediaLoader {
    public static final String[] AUDIO_PROJECTION = {"_id", "_data", "artist", "album_id", "duration", "mime_type", "_display_name"};
    /**
     * AND binds tighter than OR, so rows with no recorded duration pass whatever the bounds are.
     */
    private static final String WHERE = "(duration is null OR duration >= %d and duration <= %d)";

    public static String buildRawWhere(String str) {
        // The duration clause carries its own parentheses, so the size check applies to every row,
        // null-duration rows included.
        return "_size>0 AND " + str;
    }

    public LocalMusicLoader(FragmentActivity fragmentActivity, int i, boolean z, long j, long j2) {
        super(fragmentActivity, i, z, j, j2);
    }

    @Override
    public CursorLoader createLoader() {
        SSZMediaMusicConfig musicConfig = AlbumConfigUtils.getMusicConfig(this.activity);
        // Config durations are multiplied by 1000 to match the millisecond duration column; the
        // max comes first because buildSelection takes the upper bound, then the lower.
        return new CursorLoader(this.context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AUDIO_PROJECTION, buildRawWhere(buildSelection(musicConfig.getLocalMusicMaxDuration() * 1000, musicConfig.getLocalMusicMinDuration() * 1000)), null, "_id DESC");
    }

    @Override
    public String buildSelection(long j, long j2) {
        long j3 = this.maxDuration;
        // A zero maxDuration means no upper bound, and a nonzero j then narrows it. With
        // maxDuration 0, j 300000, j2 10000 and minDuration 5000, the result is duration >= 10000
        // and duration <= 300000.
        if (j3 == 0) {
            j3 = Long.MAX_VALUE;
        }
        if (j != 0) {
            j3 = Math.min(j3, j);
        }
        return String.format(Locale.CHINA, WHERE, Long.valueOf(Math.max(j2, this.minDuration)), Long.valueOf(j3));
    }

    @Override
    public void scanCursors(List<Cursor> list, LoadCallback loadCallback, boolean z, boolean z2) {
        List<MediaFolder> arrayList = new ArrayList<>();
        MediaFolder mediaFolder = new MediaFolder();
        List<MediaItem> arrayList2 = new ArrayList<>();
        mediaFolder.setItems(arrayList2);
        for (Cursor cursor : list) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // Returning here skips the callback entirely, so a cancelled load reports
                    // nothing.
                    if (this.cancelled) {
                        return;
                    }
                    String string = cursor.getString(cursor.getColumnIndexOrThrow(AUDIO_PROJECTION[1]));
                    // Rows whose file is gone from disk or fails the media check are dropped.
                    if (new File(string).exists() && MediaFileChecker.isMediaFile(string)) {
                        String[] strArr = AUDIO_PROJECTION;
                        // mime type and display name are read but not used
                        cursor.getString(cursor.getColumnIndexOrThrow(strArr[5]));
                        cursor.getString(cursor.getColumnIndexOrThrow(strArr[6]));
                        long j = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                        String string2 = cursor.getString(cursor.getColumnIndexOrThrow(strArr[2]));
                        long j2 = cursor.getLong(cursor.getColumnIndexOrThrow(strArr[3]));
                        int i = cursor.getInt(cursor.getColumnIndexOrThrow(strArr[4]));
                        MediaItem mediaItem = new MediaItem(string, i, this.mediaType, "", 0, 0);
                        // The row id is narrowed to int here.
                        mediaItem.setId((int) j);
                        mediaItem.setArtist(string2);
                        mediaItem.setAlbumId(j2);
                        arrayList2.add(mediaItem);
                    }
                } while (cursor.moveToNext());
            }
        }
        // All cursors are merged into this single folder, which is delivered even when it is
        // empty.
        arrayList.add(mediaFolder);
        loadCallback.onLoaded(arrayList, false);
    }
}
