// Stand-in for the MMKV library (native code can't load on the JVM): a key-value store with MMKV's method
// names, kept in memory and written to one file per store id under the root directory (filesDir/mmkv).
// An access reads the file again when it changed since this store last read or wrote it (as the library's
// multi-process mode does for another process's writes): a store whose file cleared data deleted is empty.
// It is also a SharedPreferences (and its own Editor), as the library's class is.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import app.log2.MmkvEventHandler;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static volatile String rootDir;
    private static volatile MmkvEventHandler handler;
    private static final Map<String, MMKV> STORES = new ConcurrentHashMap<>();

    private final String mmapID;
    private final File file;
    private final HashMap<String, Serializable> values = new HashMap<>();
    private final Set<OnSharedPreferenceChangeListener> listeners = new HashSet<>();
    /** The store's handle, as the library's native instance has one (read by reflection: MMKVMgr). */
    private final long nativeHandle;
    /** The file's last-modified time when this store last read or wrote it (0: no file). */
    private long stamp;

    private MMKV(String mmapID, File file) {
        this.mmapID = mmapID;
        this.file = file;
        this.nativeHandle = STORES.size() + 1L;
        load();
    }

    public static String initialize(Context context) {
        return initialize(context, context.getFilesDir().getAbsolutePath() + "/mmkv");
    }

    /** The first call fixes the root directory; later calls keep it and return it. */
    public static synchronized String initialize(Context context, String root) {
        if (rootDir != null) {
            return rootDir;
        }
        new File(root).mkdirs();
        rootDir = root;
        log(MMKVLogLevel.LevelInfo, "initialize", "root dir: " + root);
        return root;
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static void registerHandler(MmkvEventHandler eventHandler) {
        handler = eventHandler;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default", SINGLE_PROCESS_MODE);
    }

    public static MMKV mmkvWithID(String mmapID) {
        return mmkvWithID(mmapID, SINGLE_PROCESS_MODE);
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        String root = rootDir;
        if (root == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return STORES.computeIfAbsent(root + "/" + mmapID, path -> new MMKV(mmapID, new File(path)));
    }

    // ---- typed reads and writes

    public boolean encode(String key, boolean value) { return put(key, value); }
    public boolean encode(String key, int value) { return put(key, value); }
    public boolean encode(String key, long value) { return put(key, value); }
    public boolean encode(String key, float value) { return put(key, value); }
    public boolean encode(String key, double value) { return put(key, value); }
    public boolean encode(String key, String value) { return put(key, value); }
    public boolean encode(String key, byte[] value) { return put(key, value); }

    public boolean encode(String key, Set<String> value) {
        return put(key, value == null ? null : new HashSet<>(value));
    }

    public boolean decodeBool(String key, boolean defaultValue) { return get(key, Boolean.class, defaultValue); }
    public int decodeInt(String key, int defaultValue) { return get(key, Integer.class, defaultValue); }
    public long decodeLong(String key, long defaultValue) { return get(key, Long.class, defaultValue); }
    public float decodeFloat(String key, float defaultValue) { return get(key, Float.class, defaultValue); }
    public double decodeDouble(String key, double defaultValue) { return get(key, Double.class, defaultValue); }
    public String decodeString(String key) { return get(key, String.class, null); }
    public String decodeString(String key, String defaultValue) { return get(key, String.class, defaultValue); }

    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        return decodeStringSet(key, defaultValue, HashSet.class);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Set<String> decodeStringSet(String key, Set<String> defaultValue, Class<? extends Set> setClass) {
        Set<String> stored = get(key, Set.class, null);
        if (stored == null) {
            return defaultValue;
        }
        try {
            Set<String> out = setClass.getDeclaredConstructor().newInstance();
            out.addAll(stored);
            return out;
        } catch (ReflectiveOperationException e) {
            return new HashSet<>(stored);
        }
    }

    public synchronized boolean containsKey(String key) {
        sync();
        return values.containsKey(key);
    }

    public synchronized String[] allKeys() {
        sync();
        return values.isEmpty() ? null : values.keySet().toArray(new String[0]);
    }

    /** The size of the store's file, in bytes. */
    public long totalSize() {
        return file.length();
    }

    public synchronized long count() {
        sync();
        return values.size();
    }

    public void removeValueForKey(String key) {
        put(key, null);
    }

    public synchronized void removeValuesForKeys(String[] keys) {
        sync();
        for (String key : keys) {
            values.remove(key);
        }
        save();
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    /** Copies every entry of the preferences into this store; returns how many. */
    public int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        synchronized (this) {
            sync();
            for (Map.Entry<String, ?> e : all.entrySet()) {
                Object v = e.getValue();
                if (v instanceof Set) {
                    @SuppressWarnings("unchecked") Set<String> set = (Set<String>) v;
                    values.put(e.getKey(), new HashSet<>(set));
                } else if (v instanceof Serializable) {
                    values.put(e.getKey(), (Serializable) v);
                }
            }
            save();
        }
        return all.size();
    }

    public String mmapID() {
        return mmapID;
    }

    // ---- SharedPreferences

    @Override
    public synchronized Map<String, ?> getAll() {
        sync();
        return new HashMap<>(values);
    }

    @Override public String getString(String key, String defValue) { return decodeString(key, defValue); }
    @Override public Set<String> getStringSet(String key, Set<String> defValues) { return decodeStringSet(key, defValues); }
    @Override public int getInt(String key, int defValue) { return decodeInt(key, defValue); }
    @Override public long getLong(String key, long defValue) { return decodeLong(key, defValue); }
    @Override public float getFloat(String key, float defValue) { return decodeFloat(key, defValue); }
    @Override public boolean getBoolean(String key, boolean defValue) { return decodeBool(key, defValue); }
    @Override public boolean contains(String key) { return containsKey(key); }
    @Override public Editor edit() { return this; }

    @Override
    public synchronized void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        listeners.remove(listener);
    }

    // ---- Editor: writes go straight to the store

    @Override public Editor putString(String key, String value) { encode(key, value); return this; }
    @Override public Editor putStringSet(String key, Set<String> values) { encode(key, values); return this; }
    @Override public Editor putInt(String key, int value) { encode(key, value); return this; }
    @Override public Editor putLong(String key, long value) { encode(key, value); return this; }
    @Override public Editor putFloat(String key, float value) { encode(key, value); return this; }
    @Override public Editor putBoolean(String key, boolean value) { encode(key, value); return this; }
    @Override public Editor remove(String key) { removeValueForKey(key); return this; }
    @Override public Editor clear() { clearAll(); return this; }
    @Override public boolean commit() { return true; }
    @Override public void apply() { }

    // ---- storage

    private boolean put(String key, Serializable value) {
        OnSharedPreferenceChangeListener[] toCall;
        synchronized (this) {
            sync();
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
            save();
            toCall = listeners.toArray(new OnSharedPreferenceChangeListener[0]);
        }
        for (OnSharedPreferenceChangeListener l : toCall) {
            l.onSharedPreferenceChanged(this, key);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> T get(String key, Class<?> type, T defaultValue) {
        sync();
        Object v = values.get(key);
        return type.isInstance(v) ? (T) v : defaultValue;
    }

    private void sync() {
        if (file.lastModified() != stamp) {
            values.clear();
            load();
        }
    }

    @SuppressWarnings("unchecked")
    private void load() {
        stamp = file.lastModified();
        if (!file.isFile()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            values.putAll((Map<String, Serializable>) in.readObject());
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            MmkvEventHandler h = handler;
            MMKVRecoverStrategic strategic = h == null ? MMKVRecoverStrategic.OnErrorDiscard : h.onMMKVCRCCheckFail(mmapID);
            log(MMKVLogLevel.LevelError, "load", "damaged file " + file + " (" + e + "), " + strategic);
            values.clear();
        }
    }

    private void save() {
        file.getParentFile().mkdirs(); // the root again, when cleared data deleted it
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(values);
        } catch (IOException e) {
            log(MMKVLogLevel.LevelError, "save", "can't write " + file + ": " + e);
        }
        stamp = file.lastModified();
    }

    private static void log(MMKVLogLevel level, String func, String message) {
        MmkvEventHandler h = handler;
        if (h != null && h.wantLogRedirecting()) {
            h.mmkvLog(level, "MMKV.java", 0, func, message);
        }
    }
}
