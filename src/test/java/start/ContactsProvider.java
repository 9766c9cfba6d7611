package start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's contacts (ContactsContract's provider, which Robolectric lacks): one table of phone numbers. An
 * insert adds a row (its DISPLAY_NAME and NUMBER), as the phone's contacts app saves one; a query answers the asked
 * columns of every row.
 */
public final class ContactsProvider extends ContentProvider {

    private static final List<ContentValues> ROWS = new CopyOnWriteArrayList<>();

    /** A device with no contacts yet. */
    public static void install() {
        ROWS.clear();
        org.robolectric.Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ROWS.add(new ContentValues(values));
        System.out.println("[device] contact " + values.getAsString(Phone.DISPLAY_NAME) + " " + values.getAsString(Phone.NUMBER));
        return Uri.withAppendedPath(uri, String.valueOf(ROWS.size()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String[] columns = projection != null ? projection : new String[] {Phone.DISPLAY_NAME, Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : ROWS) {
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
        return Phone.CONTENT_ITEM_TYPE;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
