package com.dalveren.shpssdk.data;

import com.dalveren.shpssdk.annotation.ParamKey;

public class KeySet {

    /**
     * Each field carries its key in ParamKey. Keep the fields in step with equals and hashCode.
     */
    @ParamKey(key = "O0")
    public int key0;
    @ParamKey(key = "O1")
    public int key1;
    @ParamKey(key = "O2")
    public int key2;
    @ParamKey(key = "O3")
    public int key3;
    @ParamKey(key = "O4")
    public int key4;
    @ParamKey(key = "O5")
    public int key5;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        KeySet keySet = (KeySet) obj;
        return key0 == keySet.key0 &&
                key1 == keySet.key1 &&
                key2 == keySet.key2 &&
                key3 == keySet.key3 &&
                key4 == keySet.key4 &&
                key5 == keySet.key5;
    }

    @Override
    public int hashCode() {
        // Matches Arrays.hashCode over the six keys in field order, so equal KeySets hash alike.
        // Overflow wraps silently.
        int result = 1;
        for (int element : new int[]{key0, key1, key2, key3, key4, key5}) {
            result = 31 * result + element;
        }
        return result;
    }
}
