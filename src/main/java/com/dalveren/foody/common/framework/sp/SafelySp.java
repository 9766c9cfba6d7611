package com.dalveren.foody.common.framework.sp;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Preferences kept in one file of their own (used below API 26, where the platform's can be lost on
 * a crash mid-write): every commit writes a temp file and renames it over the old one. Values are
 * stored typed ("i:", "l:", "f:", "b:", "s:", "S:" for a string set).
 */
final class SafelySp implements SharedPreferences {

    private final File file;
    private final Map<String, Object> values = new HashMap<>();
    private final CopyOnWriteArrayList<OnSharedPreferenceChangeListener> listeners = new CopyOnWriteArrayList<>();

    SafelySp(File file, int mode) {
        this.file = file;
        load();
    }

    private synchronized void load() {
        if (!file.exists()) {
            return;
        }
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (Exception e) {
            return;
        }
        for (String key : props.stringPropertyNames()) {
            String raw = props.getProperty(key);
            if (raw == null || raw.length() < 2) {
                continue;
            }
            String v = raw.substring(2);
            switch (raw.charAt(0)) {
                case 'i': values.put(key, Integer.parseInt(v)); break;
                case 'l': values.put(key, Long.parseLong(v)); break;
                case 'f': values.put(key, Float.parseFloat(v)); break;
                case 'b': values.put(key, Boolean.parseBoolean(v)); break;
                case 'S': {
                    Set<String> set = new HashSet<>();
                    for (String s : v.split("\u0001")) {
                        if (!s.isEmpty()) {
                            set.add(s);
                        }
                    }
                    values.put(key, set);
                    break;
                }
                default: values.put(key, v);
            }
        }
    }

    private synchronized boolean save() {
        Properties props = new Properties();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            String type = v instanceof Integer ? "i" : v instanceof Long ? "l" : v instanceof Float ? "f"
                    : v instanceof Boolean ? "b" : v instanceof Set ? "S" : "s";
            String text = v instanceof Set ? String.join("\u0001", (Set<String>) v) : String.valueOf(v);
            props.setProperty(e.getKey(), type + ":" + text);
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            props.store(out, null);
        } catch (Exception e) {
            return false;
        }
        return tmp.renameTo(file);
    }

    @Override
    public synchronized Map<String, ?> getAll() {
        return new HashMap<>(values);
    }

    private synchronized Object get(String key, Object defValue) {
        Object v = values.get(key);
        return v == null ? defValue : v;
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        return (String) get(key, defValue);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return (Set<String>) get(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return (Integer) get(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return (Long) get(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return (Float) get(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return (Boolean) get(key, defValue);
    }

    @Override
    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    @Override
    public Editor edit() {
        return new EditorImpl();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        listeners.remove(listener);
    }

    private final class EditorImpl implements Editor {
        private final Map<String, Object> changes = new HashMap<>();
        private boolean clear;

        private Editor put(String key, Object value) {
            changes.put(key, value);
            return this;
        }

        @Override public Editor putString(String key, @Nullable String value) { return put(key, value); }
        @Override public Editor putStringSet(String key, @Nullable Set<String> values) { return put(key, values == null ? null : new HashSet<>(values)); }
        @Override public Editor putInt(String key, int value) { return put(key, value); }
        @Override public Editor putLong(String key, long value) { return put(key, value); }
        @Override public Editor putFloat(String key, float value) { return put(key, value); }
        @Override public Editor putBoolean(String key, boolean value) { return put(key, value); }
        @Override public Editor remove(String key) { return put(key, null); }

        @Override
        public Editor clear() {
            clear = true;
            return this;
        }

        @Override
        public boolean commit() {
            synchronized (SafelySp.this) {
                if (clear) {
                    values.clear();
                }
                for (Map.Entry<String, Object> e : changes.entrySet()) {
                    if (e.getValue() == null) {
                        values.remove(e.getKey());
                    } else {
                        values.put(e.getKey(), e.getValue());
                    }
                }
            }
            boolean ok = save();
            for (String key : changes.keySet()) {
                for (OnSharedPreferenceChangeListener l : listeners) {
                    l.onSharedPreferenceChanged(SafelySp.this, key);
                }
            }
            return ok;
        }

        @Override
        public void apply() {
            commit();
        }
    }
}
