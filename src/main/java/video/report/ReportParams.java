/*
 * Thread-safe report fields kept in three ConcurrentHashMaps keyed by int, one each for string,
 * long and boolean values. Every key space is separate, so key 0 in the string map and key 0 in
 * the long map are different fields. Getters return 0, "" or false for a missing key, so callers
 * never see null.
 */
package video.report;

import java.util.concurrent.ConcurrentHashMap;

public class ReportParams {
    public final ConcurrentHashMap<Integer, String> stringParams;
    public final ConcurrentHashMap<Integer, Long> longParams;
    public final ConcurrentHashMap<Integer, Boolean> boolParams;

    public ReportParams() {
        this.stringParams = new ConcurrentHashMap<>();
        this.longParams = new ConcurrentHashMap<>();
        this.boolParams = new ConcurrentHashMap<>();
    }

    /**
     * Initial capacity hints for the string and long maps; the boolean map uses the default size.
     */
    public ReportParams(int stringParamSize, int longParamSize) {
        this.stringParams = new ConcurrentHashMap<>(stringParamSize);
        this.longParams = new ConcurrentHashMap<>(longParamSize);
        this.boolParams = new ConcurrentHashMap<>();
    }

    public void setBool(int key, boolean value) {
        this.boolParams.put(key, value);
    }

    /**
     * Ints are widened into the long map, so setInt(2, 5) followed by getLong(2) returns 5.
     */
    public void setInt(int key, int value) {
        this.longParams.put(key, (long) value);
    }

    public void setLong(int key, long value) {
        this.longParams.put(key, value);
    }

    public void setString(int key, String value) {
        if (value == null) {
            // ConcurrentHashMap rejects null values, so null is stored as "" instead.
            value = "";
        }

        this.stringParams.put(key, value);
    }

    public int getInt(int key) {
        // Narrows the stored long, so a value stored by setLong above the int range comes back
        // truncated.
        return (int) getLong(key);
    }

    public long getLong(int key) {
        Long value = longParams.get(key);
        return value == null ? 0 : value;
    }

    public String getString(int key) {
        String value = stringParams.get(key);
        return value == null ? "" : value;
    }

    public boolean getBool(int key) {
        Boolean value = boolParams.get(key);
        return value == null ? false : value;
    }
}
