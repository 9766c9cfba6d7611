package app.media.local;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mediamodel.MediaFileChecker;
import mediamodel.MediaFolder;
import mediamodel.MediaItem;

/**
 * The album's MediaStore loaders: a subclass makes the CursorLoader of its kind (createLoader);
 * load runs it through the activity's LoaderManager and scans the rows off the main thread into
 * folders for the callback. Durations are bounded by maxDuration (0: no bound) and minDuration, in ms.
 */
public abstract class BaseMediaLoader {
    public static final Uri CONTENT_URI = MediaStore.Files.getContentUri("external");
    public static final String[] PROJECTION = {"_id", "_data", "mime_type", "width", "height", "duration", "_size"};

    private static final ExecutorService SCANNER = Executors.newSingleThreadExecutor();

    public final FragmentActivity activity;
    public final Context context;
    public final int mediaType;
    /** Whether the scan splits the items by their folder (after the folder of all items). */
    public final boolean groupByFolder;
    public final long maxDuration;
    public final long minDuration;
    public volatile boolean cancelled;

    public BaseMediaLoader(FragmentActivity activity, int mediaType, boolean groupByFolder, long maxDuration, long minDuration) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.mediaType = mediaType;
        this.groupByFolder = groupByFolder;
        this.maxDuration = maxDuration;
        this.minDuration = minDuration;
    }

    /** "media_type=? AND _size>0 AND " the selection. */
    public static String buildWhere(String selection) {
        return "media_type=? AND _size>0 AND " + selection;
    }

    /** The selection's argument: the MediaStore media type (1 image, 3 video). */
    public static String[] buildArgs(int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }

    /** At most this many items are scanned in one load. */
    public int getLimit() {
        return Integer.MAX_VALUE;
    }

    public abstract CursorLoader createLoader();

    /** The duration bounds: the caller's max (0: none) within the loader's, the larger of both mins. */
    public String buildSelection(long max, long min) {
        long upper = maxDuration == 0 ? Long.MAX_VALUE : maxDuration;
        if (max != 0) {
            upper = Math.min(upper, max);
        }
        return String.format(Locale.ROOT, "duration >= %d and duration <= %d", Math.max(min, minDuration), upper);
    }

    public void load(final LoadCallback callback) {
        cancelled = false;
        LoaderManager.getInstance(activity).restartLoader(mediaType, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @NonNull
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return createLoader();
            }

            @Override
            public void onLoadFinished(@NonNull Loader<Cursor> loader, final Cursor cursor) {
                final Cursor rows = copyOf(cursor);
                SCANNER.execute(() -> scanCursors(Collections.singletonList(rows), callback, groupByFolder, false));
            }

            @Override
            public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }

    private static Cursor copyOf(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        String[] columns = cursor.getColumnNames();
        MatrixCursor copy = new MatrixCursor(columns, Math.max(cursor.getCount(), 1));
        if (cursor.moveToFirst()) {
            do {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER: row[i] = cursor.getLong(i); break;
                        case Cursor.FIELD_TYPE_FLOAT: row[i] = cursor.getDouble(i); break;
                        case Cursor.FIELD_TYPE_STRING: row[i] = cursor.getString(i); break;
                        case Cursor.FIELD_TYPE_BLOB: row[i] = cursor.getBlob(i); break;
                        default: row[i] = null;
                    }
                }
                copy.addRow(row);
            } while (cursor.moveToNext());
        }
        return copy;
    }

    /**
     * Rows whose file is gone or no media are skipped; up to getLimit() items go into the folder of
     * all items and, when grouping, into the folder they lie in.
     */
    public void scanCursors(List<Cursor> cursors, LoadCallback callback, boolean group, boolean append) {
        MediaFolder all = new MediaFolder();
        List<MediaItem> allItems = new ArrayList<>();
        all.setItems(allItems);
        Map<String, MediaFolder> byFolder = new LinkedHashMap<>();
        boolean hasMore = false;
        for (Cursor cursor : cursors) {
            if (cursor == null || !cursor.moveToFirst()) {
                continue;
            }
            do {
                if (cancelled) {
                    return;
                }
                if (allItems.size() >= getLimit()) {
                    hasMore = true;
                    break;
                }
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                File file = path == null ? null : new File(path);
                if (file == null || !file.exists() || !MediaFileChecker.isMediaFile(path)) {
                    continue;
                }
                MediaItem item = new MediaItem(path, cursor.getLong(cursor.getColumnIndexOrThrow("duration")), mediaType,
                        cursor.getString(cursor.getColumnIndexOrThrow("mime_type")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("width")), cursor.getInt(cursor.getColumnIndexOrThrow("height")));
                item.setId((int) cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                allItems.add(item);
                if (group) {
                    File parent = file.getParentFile();
                    String folderPath = parent == null ? "" : parent.getPath();
                    MediaFolder folder = byFolder.get(folderPath);
                    if (folder == null) {
                        folder = new MediaFolder();
                        folder.setPath(folderPath);
                        folder.setName(parent == null ? "" : parent.getName());
                        byFolder.put(folderPath, folder);
                    }
                    folder.getItems().add(item);
                }
            } while (cursor.moveToNext());
        }
        List<MediaFolder> folders = new ArrayList<>();
        folders.add(all);
        folders.addAll(byFolder.values());
        callback.onLoaded(folders, hasMore);
    }
}
