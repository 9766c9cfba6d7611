package app.cache;

import android.util.SparseArray;

import base.ExpiringEntry;

public final class IndexedCache {
    
    public final SparseArray<ExpiringEntry> entries = new SparseArray<>();
    
    /**
     * A missing key gets a new entry with Long.MAX_VALUE, stored so later calls return it.
     */
    public ExpiringEntry getOrCreate(int key) {
        ExpiringEntry entry = entries.get(key);
        if (entry == null) {
            entry = new ExpiringEntry(Long.MAX_VALUE);
            entries.put(key, entry);
        }
        return entry;
    }
    
    public void clear() {
        entries.clear();
    }
}
