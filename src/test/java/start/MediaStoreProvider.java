package start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The device's media store (MediaStore's provider, which Robolectric lacks): one table of pictures. An insert
 * adds a row whose file lies under the device's shared storage (its RELATIVE_PATH and DISPLAY_NAME), opened
 * for writing through the row's URI; a query answers the asked columns of every row, newest first.
 */
public final class MediaStoreProvider extends ContentProvider {

    static File storage;
    private static final Map<Long, ContentValues> ROWS = new ConcurrentSkipListMap<>(java.util.Collections.reverseOrder());
    private static final java.util.concurrent.atomic.AtomicLong NEXT_ID = new java.util.concurrent.atomic.AtomicLong();

    /** A fresh, empty store on the device, its files under the folder given. */
    public static void install(File folder) {
        storage = folder;
        ROWS.clear();
        org.robolectric.Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = NEXT_ID.incrementAndGet();
        ContentValues row = new ContentValues(values);
        String dir = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        // a row asked for without a name (a picture the camera app is to write) gets one
        File file = new File(new File(storage, dir == null ? "Pictures" : dir), name == null ? "IMG_" + id + ".jpg" : name);
        file.getParentFile().mkdirs();
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        ROWS.put(id, row);
        System.out.println("[device] media store: " + file.getPath());
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row = ROWS.get(ContentUris.parseId(uri));
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(row.getAsString(MediaStore.MediaColumns.DATA)),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String[] columns = projection != null ? projection
                : new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : ROWS.values()) {
            // the picture's size, as the store reads it from the file once written
            android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(row.getAsString(MediaStore.MediaColumns.DATA), size);
            row.put(MediaStore.MediaColumns.WIDTH, size.outWidth);
            row.put(MediaStore.MediaColumns.HEIGHT, size.outHeight);
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int before = ROWS.size();
        ROWS.values().removeIf(row -> args != null && args.length > 0 && args[0].equals(row.getAsString(MediaStore.MediaColumns.DATA)));
        return before - ROWS.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
