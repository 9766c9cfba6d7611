/*
 * Computes file MD5 hashes and keeps upload state in the "mms_upload_info" SharedPreferences
 * store: a cached upload speed string and numbered slots of additional-certificate lists. Each
 * slot is JSON stored under "mms_upload_additional_certificate" plus the slot number. It is read
 * with AdditionalCertificateDeserializer and written with AdditionalCertificateSerializer.
 * cacheAdditionalCertificate appends to a slot. checkAdditionalCertificateCount and
 * getAdditionalCertificate read a slot, query the AdditionalCertificate object and store the
 * re-serialized list back. The preference methods are static synchronized on the class, so their
 * read-modify-write cycles never interleave with one another.
 */
package upload.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalveren.foody.common.framework.sp.SafelySpManager;
import com.dalveren.mms.mmsgenericuploader.UploadDef;
import com.dalveren.mms.mmsgenericuploader.model.AdditionalCertificate;
import com.dalveren.mms.mmsgenericuploader.model.AdditionalCertificateBean;
import com.dalveren.mms.mmsgenericuploader.model.AdditionalCertificateDeserializer;
import com.dalveren.mms.mmsgenericuploader.model.AdditionalCertificateSerializer;

import app.logging8.RemoteLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;

public class UploadCacheUtils {
    
    /**
     * Outcome of computeMd5. On success, md5 holds 32 lowercase hex characters and errorMessage is
     * null. On failure, success is false, md5 is null and errorMessage holds the stack trace.
     */
    public static class Md5Result{
        public boolean success;
        public String md5;
        public String errorMessage;
    }
    
    public static Md5Result computeMd5(File file) {
        Md5Result result = new Md5Result();
        try {
            // The file is read in 8 KB chunks, so large files are hashed without being loaded
            // whole. Any exception, such as a missing file, becomes a failed result instead of
            // being thrown.
            InputStream inputStream = new FileInputStream(file);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) > 0) {
                md5.update(buffer, 0, read);
            }
            inputStream.close();
            result.md5 = toHexString(md5.digest());
            result.success = true;
            return result;
        } catch (Exception e) {
            result.success = false;
            result.errorMessage = Log.getStackTraceString(e);
            return result;
        }

    }

    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * @param bytes 字节数组
     * @return 16进制字符串
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder hexBuilder = new StringBuilder(2 * bytes.length);
        for (final byte b : bytes) {
            // Masking the int-promoted byte with 0xF0 and 0x0F keeps sign extension out of the
            // indices. Each byte then maps to two digits, high nibble first: 0xAF gives "af" and
            // 0x05 gives "05".
            hexBuilder.append(HEX_DIGITS[((b & 0xF0) >> 4)]).append(HEX_DIGITS[b & 0x0F]);
        }
        return hexBuilder.toString();
    }

    public static synchronized void cacheUploadSpeed(@NonNull Context context, @Nullable String speed) {
        SharedPreferences spManager = SafelySpManager.getSafelySp("mms_upload_info", 0);
        // apply() updates the in-memory value at once and writes to disk asynchronously, so
        // getUploadSpeed sees the new speed immediately.
        spManager.edit().putString("key_mms_history_video_upload_speed", speed).apply();
    }

    public static synchronized String getUploadSpeed(@NonNull Context context) {
        SharedPreferences spManager = SafelySpManager.getSafelySp("mms_upload_info", 0);
        // Returns "" when no speed has been cached.
        return spManager.getString("key_mms_history_video_upload_speed", "");
    }

    public static synchronized void cacheAdditionalCertificate(int additionalCertificateCount, @NonNull Context context, AdditionalCertificateBean additionalCertificate) {
        SharedPreferences spManager = SafelySpManager.getSafelySp("mms_upload_info", 0);
        // The slot number is appended to the key, so slot 3 reads and writes
        // "mms_upload_additional_certificate3" and separate slots never share a list.
        String mAdditionalCertificateStr = spManager.getString("mms_upload_additional_certificate" + additionalCertificateCount, "");
        RemoteLogger.getInstance().log("debug", "MMSGU_FileOperUtils", "FileOperationUtils", "cacheAdditionalCertificate", "current cache:" + mAdditionalCertificateStr, Thread.currentThread().getName());
        Gson gsonAdditionalCertificateSerialize = new GsonBuilder().registerTypeAdapter(AdditionalCertificate.class, new AdditionalCertificateSerializer()).create();
        Gson gsonAdditionalCertificateDeserialize = new GsonBuilder().registerTypeAdapter(AdditionalCertificate.class, new AdditionalCertificateDeserializer()).create();
        AdditionalCertificate list = null;
        // An empty slot, or JSON that deserializes to null, starts a fresh AdditionalCertificate
        // so the first certificate can still be added.
        if (!TextUtils.isEmpty(mAdditionalCertificateStr)){
            list = gsonAdditionalCertificateDeserialize.fromJson(mAdditionalCertificateStr, AdditionalCertificate.class);
        }
        if (null == list){
            list = new AdditionalCertificate();
        }
        list.addAdditionalCertificate(additionalCertificate);
        String jsonString = gsonAdditionalCertificateSerialize.toJson(list);
        RemoteLogger.getInstance().log("debug", "MMSGU_FileOperUtils", "FileOperationUtils", "cacheAdditionalCertificate", "latest cache:" + jsonString, Thread.currentThread().getName());
        // The serialized list replaces the slot's previous value.
        spManager.edit().putString("mms_upload_additional_certificate" + additionalCertificateCount, jsonString).apply();
    }

    public static synchronized boolean checkAdditionalCertificateCount(int additionalCertificateCount, int limitCount, UploadDef.MimeType mimeType, @NonNull Context context) {
        SharedPreferences spManager = SafelySpManager.getSafelySp("mms_upload_info", 0);
        String mAdditionalCertificateStr = spManager.getString("mms_upload_additional_certificate" + additionalCertificateCount, "");
        RemoteLogger.getInstance().log("debug", "MMSGU_FileOperUtils", "FileOperationUtils", "checkAdditionalCertificateCount", "current cache:" + mAdditionalCertificateStr, Thread.currentThread().getName());
        Gson gsonAdditionalCertificateSerialize = new GsonBuilder().registerTypeAdapter(AdditionalCertificate.class, new AdditionalCertificateDeserializer()).create();
        // An empty slot counts as under the limit and returns false before any parsing.
        if (TextUtils.isEmpty(mAdditionalCertificateStr)) {
            return false;
        }
        AdditionalCertificate list = gsonAdditionalCertificateSerialize.fromJson(mAdditionalCertificateStr, AdditionalCertificate.class);
        int count = list.getAdditionalCertificateCount(mimeType);

        Gson gsonAdditionalCertificateDeserialize = new GsonBuilder().registerTypeAdapter(AdditionalCertificate.class, new AdditionalCertificateSerializer()).create();
        String jsonString = gsonAdditionalCertificateDeserialize.toJson(list);
        // The list is stored back after counting, so the slot holds the list as it stands after
        // getAdditionalCertificateCount.
        spManager.edit().putString("mms_upload_additional_certificate" + additionalCertificateCount, jsonString).apply();
        RemoteLogger.getInstance().log("debug", "MMSGU_FileOperUtils", "FileOperationUtils", "getAdditionalCertificate", "latest cache:" + jsonString, Thread.currentThread().getName());
        // Returns true once the count for this mime type reaches limitCount. With limit 3, a count
        // of 3 returns true and a count of 2 returns false.
        return count >= limitCount;
    }

    public static synchronized List<AdditionalCertificateBean> getAdditionalCertificate(int additionalCertificateCount, @NonNull Context context, int limitCount, UploadDef.MimeType mimeType) {
        SharedPreferences spManager = SafelySpManager.getSafelySp("mms_upload_info", 0);
        String mAdditionalCertificateStr = spManager.getString("mms_upload_additional_certificate" + additionalCertificateCount, "");
        RemoteLogger.getInstance().log("debug", "MMSGU_FileOperUtils", "FileOperationUtils", "getAdditionalCertificate", "cache:" + mAdditionalCertificateStr, Thread.currentThread().getName());
        Gson gsonAdditionalCertificateSerialize = new GsonBuilder().registerTypeAdapter(AdditionalCertificate.class, new AdditionalCertificateDeserializer()).create();
        // Returns null, not an empty list, when the slot has never been written.
        if (TextUtils.isEmpty(mAdditionalCertificateStr)) {
            return null;
        }
        AdditionalCertificate list = gsonAdditionalCertificateSerialize.fromJson(mAdditionalCertificateStr, AdditionalCertificate.class);
        List<AdditionalCertificateBean> certificates = list.getAdditionalCertificate(limitCount, mimeType);

        Gson gsonAdditionalCertificateDeserialize = new GsonBuilder().registerTypeAdapter(AdditionalCertificate.class, new AdditionalCertificateSerializer()).create();
        String jsonString = gsonAdditionalCertificateDeserialize.toJson(list);
        // As in the count check, the slot is rewritten with the list's state after
        // getAdditionalCertificate, so whatever that call leaves in the list is what gets
        // persisted.
        spManager.edit().putString("mms_upload_additional_certificate" + additionalCertificateCount, jsonString).apply();
        RemoteLogger.getInstance().log("debug", "MMSGU_FileOperUtils", "FileOperationUtils", "getAdditionalCertificate", "latest cache:" + jsonString, Thread.currentThread().getName());
        return certificates;
    }
}
