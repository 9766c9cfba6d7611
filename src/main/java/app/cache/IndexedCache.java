/*
 * Keeps one TimestampAdjuster per integer key in a SparseArray, creating it on first lookup and
 * dropping every entry on clear.
 */
package app.cache;

import android.util.SparseArray;

import com.google.android.exoplayer2.util.TimestampAdjuster;

public final class IndexedCache {
    
    public final SparseArray<TimestampAdjuster> entries = new SparseArray<>();
    
    public TimestampAdjuster getOrCreate(int key) {
        TimestampAdjuster entry = entries.get(key);
        if (entry == null) {
            entry = new TimestampAdjuster(Long.MAX_VALUE);
            entries.put(key, entry);
        }
        return entry;
    }
    
    public void clear() {
        entries.clear();
    }
}
