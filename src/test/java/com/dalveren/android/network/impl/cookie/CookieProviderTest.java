package com.dalveren.android.network.impl.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import appstate.AppContextHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CookieProviderTest {

    @Test
    public void cookieWrittenThroughTheResolverIsReadBackByUrl() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        String authority = CookieProvider.Companion.authorityOrDefault(app, CookieProvider.class.getName());
        Robolectric.setupContentProvider(CookieProvider.class, authority);
        ContentResolver resolver = app.getContentResolver();
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).build();

        ContentValues values = new ContentValues();
        values.put("url", "https://delivery.example.test/");
        values.put("cookie", "session=abc123");
        resolver.insert(uri, values);

        Uri query = uri.buildUpon().appendQueryParameter("url", "https://delivery.example.test/").build();
        try (Cursor cursor = resolver.query(query, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("session=abc123", cursor.getString(0));
        }
    }
}
