/*
 * Keyed store for report values, backed by SparseArray and split into a string table and a numeric
 * table. Ints are widened to long when stored and narrowed when read. Absent keys read as 0 or "".
 */
package image.report;

import android.util.SparseArray;

public class ReportParams {

    public SparseArray<String> stringValues = new SparseArray<>();
    public SparseArray<Long> longValues = new SparseArray<>();
    public SparseArray<Float> floatValues = new SparseArray<>();
    public SparseArray<Boolean> boolValues = new SparseArray<>();

    public ReportParams(int longCount, int boolCount) {
    }

    public int getInt(int key) {
        // The narrowing cast keeps only the low 32 bits of the stored long.
        return (int) getLong(key);
    }

    public long getLong(int key) {
        return longValues.get(key, 0L);
    }

    public String getString(int key) {
        return stringValues.get(key, "");
    }

    public void putString(int key, String value) {
        stringValues.put(key, value);
    }

    public void putLong(int key, long value) {
        longValues.put(key, value);
    }

    public void putInt(int key, int value) {
        longValues.put(key, (long)value);
    }

}
