/*
 * Stores strings and longs in one private SharedPreferences file obtained through SafelySpManager,
 * with a soft-referenced in-memory map in front of reads and writes. The outer methods get the app
 * Context from AppContextHolder and return the default or do nothing when it is null. Most of them
 * print and swallow errors, while getDecryptedValue lets decryption exceptions reach its caller.
 * putEncryptedValue and getDecryptedValue add encryption keyed by the install time from DeviceInfo
 * plus the storageKey salt, so a value reads back only while that install time stays the same.
 * SpHelper does the typed reads, writes and cache upkeep.
 */
package com.dalveren.shpssdk.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalveren.foody.common.framework.sp.SafelySpManager;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.lang.ref.SoftReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class SecureStorage {
    /**
     * Salt padded with the install time into the 32-byte key used by putEncryptedValue and
     * getDecryptedValue; changing it makes values already written unreadable.
     */
    private static final String storageKey = HexXorCodec.decodeXorHex("47464746434043424D4E", "wwuuwuuuu");


    public static void removeSecure(String key) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        try {
            // Removes the key from the preferences file and from the memory cache.
            SpHelper.removeValue(context, key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static long getSecureLong(String key, long defValue) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return defValue;
        }
        try {
            // SpHelper.getString uses its last argument as a type name for getTypedValue, not as a
            // returned default; a missing key or unmatched type yields null, which comes back as
            // text after string concatenation.
            String storedValue = SpHelper.getString(context, key, HexXorCodec.decodeXorHex("1B1A1B11", "wuuvuvwuv"));
            // Stored text equal to the decoded sentinel gives defValue; any other text that does
            // not parse as a long throws and also gives defValue.
            if (storedValue.equals(HexXorCodec.decodeXorHex("1903191A", "wvuvvvwwv"))) {
                return defValue;
            }
            return Long.parseLong(storedValue);
        } catch (Throwable e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public static synchronized void putSecureString(String key, String value) {
        Context context = AppContextHolder.getInstance().getContext();
        // Empty keys are skipped silently. A null value makes writeValue throw on value.equals,
        // and the catch swallows that.
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                SpHelper.putValue(context, key, value);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    public static String getSecureString(String key, String defValue) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return defValue;
        }
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        try {
            // Once read, a value stays in the memory cache, so later reads skip the file until the
            // key is written or removed.
            String ans = SpHelper.getString(context, key, HexXorCodec.decodeXorHex("0603071E1912", "uwuwwuwvu"));
            if (ans.equals(HexXorCodec.decodeXorHex("1B03191B", "uvuwuwvww"))) {
                return defValue;
            }
            return ans;
        } catch (Throwable e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public static synchronized void putEncryptedValue(String key, String value) {
        // The install time serves as the encryption password; if it is empty nothing is written
        // and any earlier value remains.
        String encryptionPass = DeviceInfo.getInstallTime(AppContextHolder.getInstance().getContext());
        if (TextUtils.isEmpty(encryptionPass)) {
            return;
        }
        try {
            String decrypted = CryptoUtil.encrypt(value, CryptoUtil.base64Encode(CryptoUtil.padKey(encryptionPass, storageKey, 32)));
            // An empty ciphertext is not stored, so the earlier value stays.
            if (!TextUtils.isEmpty(decrypted)) {
                putSecureString(key, decrypted);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getDecryptedValue(String key, String defValue) throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // Returns "" when no text is stored or the install time is empty; decryption failures
        // propagate as the declared exceptions.
        String encrypted = getSecureString(key, "");
        if (!TextUtils.isEmpty(encrypted)) {
            String encryptionPass = DeviceInfo.getInstallTime(AppContextHolder.getInstance().getContext());
            if (!TextUtils.isEmpty(encryptionPass)) {
                return CryptoUtil.decrypt(encrypted, CryptoUtil.base64Encode(CryptoUtil.padKey(encryptionPass, storageKey, 32)));
            }
        }
        return "";
    }

    public static synchronized void putSecureLong(String key, Long value) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        try {
            // value arrives as a Long, so writeValue stores it with putLong; getSecureLong later
            // reads it back through getString as text.
            SpHelper.putValue(context, key, value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static class SpHelper {


        /**
         * Type names matched ignoring case in getTypedValue; the string-set type is read back with
         * getStringValue, like a plain string.
         */
        public static final String TYPE_STRING_SET = HexXorCodec.decodeXorHex("0503071F191029061002", "vwuvwwvuu");


        public static final String TYPE_STRING = HexXorCodec.decodeXorHex("0601041F1B12", "uuvvuuvuu");


        public static final String TYPE_INT = HexXorCodec.decodeXorHex("1F1B03", "vuwuuuvuw");


        public static final String TYPE_LONG = HexXorCodec.decodeXorHex("19181810", "uwvwuvwuv");


        public static final String TYPE_FLOAT = HexXorCodec.decodeXorHex("131B191401", "uwvuuwvww");


        public static final String TYPE_BOOLEAN = HexXorCodec.decodeXorHex("141A1A19131419", "vuuuvuwvv");


        /**
         * The soft reference lets the garbage collector drop the whole map under memory pressure;
         * each accessor copes with a null reference or cleared map, and cacheInMemory rebuilds it.
         */
        private static SoftReference<Map<String, Object>> memoryCache;


        private static synchronized <T> void writeValue(Context context, String key, T value) {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) {
                return;
            }
            // Skips the write when the memory cache already holds an equal value; after the map is
            // collected the same value is written again. value must not be null.
            if (value.equals(getFromMemory(key))) {
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            // Only Boolean, String, Integer, Long and Float reach the editor; a value of any other
            // type commits an unchanged editor and is still cached in memory.
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            }
            if (value instanceof String) {
                editor.putString(key, (String) value);
            }
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            }
            if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            }
            if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            }
            // commit() writes synchronously on the calling thread, and only then is the value put
            // in the memory cache.
            editor.commit();
            cacheInMemory(key, value);
        }


        private static float getFloatValue(Context context, String key, float defaultValue) {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) {
                return defaultValue;
            }
            return prefs.getFloat(key, defaultValue);
        }


        public static void removeValue(Context context, String key) {
            removeFromPrefs(context, key);
        }


        private static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) {
                return defaultValue;
            }
            return prefs.getBoolean(key, defaultValue);
        }


        private static void removeFromPrefs(Context context, String key) {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) {
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.commit();
            // Dropping the memory entry after the commit stops getCachedOrLoad from returning the
            // deleted value.
            removeFromMemory(key);
        }


        private static void clearMemoryCache() {
            if (memoryCache == null) {
                return;
            }
            Map<String, Object> cacheMap = memoryCache.get();
            if (cacheMap != null) {
                cacheMap.clear();
            }
        }


        private static void removeFromMemory(String key) {
            if (memoryCache != null) {
                if (!TextUtils.isEmpty(key)) {
                    Map<String, Object> cacheMap = memoryCache.get();
                    if (cacheMap != null) {
                        if (cacheMap.containsKey(key)) {
                            cacheMap.remove(key);
                        }
                    }
                }
            }
        }


        /**
         * Returns null when the key is absent or defaultType matches none of the TYPE_ names;
         * otherwise it reads with a zero, false or null fallback.
         */
        private static Object getTypedValue(Context context, String key, String defaultType) {
            if (hasValue(context, key)) {
                if (defaultType.equalsIgnoreCase(TYPE_STRING)) {
                    return getStringValue(context, key, null);
                }
                if (defaultType.equalsIgnoreCase(TYPE_BOOLEAN)) {
                    return getBooleanValue(context, key, false);
                }
                if (defaultType.equalsIgnoreCase(TYPE_INT)) {
                    return getIntValue(context, key, 0);
                }
                if (defaultType.equalsIgnoreCase(TYPE_LONG)) {
                    return getLongValue(context, key, 0L);
                }
                if (defaultType.equalsIgnoreCase(TYPE_FLOAT)) {
                    return getFloatValue(context, key, 0f);
                }
                if (defaultType.equalsIgnoreCase(TYPE_STRING_SET)) {
                    return getStringValue(context, key, null);
                }
            }
            return null;
        }


        public static void putValue(Context context, String key, Object value) {
            writeValue(context, key, value);
        }


        private static String getStringValue(Context context, String key, String defaultValue) {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) {
                return defaultValue;
            }
            return prefs.getString(key, defaultValue);
        }


        private static int getIntValue(Context context, String key, int defaultValue) {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) {
                return defaultValue;
            }
            return prefs.getInt(key, defaultValue);
        }


        /**
         * Creates a fresh map when none exists yet or the old one was collected. Null values are
         * stored too, and getFromMemory can't tell them from missing keys, so they are reloaded on
         * the next read.
         */
        private static void cacheInMemory(String key, Object value) {
            Map<String, Object> targetMap;
            if (memoryCache == null) {
                targetMap = new HashMap<String, Object>();
                memoryCache = new SoftReference<Map<String, Object>>(targetMap);
            } else {
                targetMap = memoryCache.get();
                if (targetMap == null) {
                    targetMap = new HashMap<String, Object>();
                    memoryCache = new SoftReference<Map<String, Object>>(targetMap);
                }
            }
            targetMap.put(key, value);
        }


        /**
         * context is only checked for null; the preferences always come from SafelySpManager under
         * one fixed name in MODE_PRIVATE, so every caller shares one file.
         */
        private static SharedPreferences getPrefs(Context context) {
            if (context == null) {
                return null;
            }
            return SafelySpManager.getSafelySp(HexXorCodec.decodeXorHex("25273D13190612072A05072A1B141F19", "vwuvuvwuu"), Context.MODE_PRIVATE);
        }


        private static Map<String, ?> getAllValues(Context context) {
            // Needs a non-null context: getPrefs returns null for a null context and getAll would
            // then throw.
            return getPrefs(context).getAll();
        }


        public static String getString(Context context, String key, String defaultValue) {
            return SpHelper.getCachedOrLoad(context, key, defaultValue);
        }


        private static long getLongValue(Context context, String key, long defaultValue) {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) {
                return defaultValue;
            }
            return prefs.getLong(key, defaultValue);
        }


        private static boolean hasValue(Context context, String key) {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) {
                return false;
            }
            return prefs.contains(key);
        }


        private static Object getFromMemory(String key) {
            if (memoryCache != null) {
                Map<String, Object> cacheMap = memoryCache.get();
                if (cacheMap != null) {
                    return cacheMap.get(key);
                }
            }
            return null;
        }


        private static void clearAll(Context context) {
            SharedPreferences prefs = getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            // The file is wiped first, then the memory map, so later reads find nothing in either.
            editor.commit();
            clearMemoryCache();
        }


        /**
         * Synchronized with writeValue on SpHelper, so a read-and-cache can't interleave with a
         * write. The first read of a stored key misses the cache, loads through getTypedValue and
         * caches the object, and the next read returns the cached object. The result is text, so a
         * stored long 5 comes back as "5".
         */
        private static synchronized String getCachedOrLoad(Context context, String key, String defaultValue) {
            Object value = getFromMemory(key);
            if (null == value) {
                value = getTypedValue(context, key, defaultValue);
                cacheInMemory(key, value);
            }
            return value + "";
        }
    }
}
