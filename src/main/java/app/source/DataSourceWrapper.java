package app.source;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * Play type 5 reads through a disk cache (the app's cache folder, "media_cache", least recently
 * used out past 100 MB), so a played file is not fetched again. One cache per folder and process.
 */
public final class DataSourceWrapper {
    private static final long MAX_BYTES = 100L * 1024 * 1024;
    private static SimpleCache cache;

    private DataSourceWrapper() {
    }

    public static synchronized DataSource.Factory wrap(Context context, DataSource.Factory upstream) {
        if (cache == null) {
            Context app = context.getApplicationContext();
            cache = new SimpleCache(new File(app.getCacheDir(), "media_cache"),
                    new LeastRecentlyUsedCacheEvictor(MAX_BYTES), new ExoDatabaseProvider(app));
        }
        return new CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(upstream)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }
}
