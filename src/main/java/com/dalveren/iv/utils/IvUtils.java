/*
 * Shared helpers for the tracker and image code: NV21-to-bitmap conversion with rotation,
 * whole-file reading, random ids, AES encryption to hex, Retrofit service creation and
 * fire-and-forget network calls. executeAsync works with createApiService: a service builds a
 * Call, then executeAsync runs it on a new thread and hands the response or IOException to a
 * callback. sendError uses both to post an error report.
 */
package com.dalveren.iv.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import callback.BenefitConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonObject;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class IvUtils {
    /**
     * Read only when a service is created, so changing it affects services built afterwards and
     * not ones already made; when true, full request and response bodies are logged.
     */
    public static boolean loggingEnabled = false;

    public static Bitmap yuvToBitmap(byte[] data, int imageWidth, int imageHeight, int degree) {
        YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, imageWidth, imageHeight, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        yuvimage.compressToJpeg(new Rect(0, 0, imageWidth, imageHeight), 100, baos);
        byte[] rawImage = baos.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);
        return rotateBitmap(bitmap, degree);
    }

    /**
     * For 90 and 270 degrees the rotation is also mirrored left to right, and the output is sized
     * to the rotated bounds.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotationAngleDegree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAngleDegree, (float) bitmap.getWidth() / 2.0f, (float) bitmap.getHeight() / 2.0f);
        if (rotationAngleDegree == 270 || rotationAngleDegree == 90) {
            matrix.postScale(-1f, 1f);
        } else {
            matrix.postScale(1f, 1f);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Starts a new, unpooled thread for each call; the callback runs on that thread, not on the
     * main thread, so any UI work in it has to be posted to the main thread.
     */
    public static <T> void executeAsync(Call<T> call, BenefitConfig<Response<T>> callback) {
        Log.d("DATA_TRACKER", "starting thread");
        new Thread(() -> executeAndNotify(call, callback)).start();
    }

    /**
     * Any HTTP status, including error codes, reaches onComplete because execute returns a
     * Response; only an IOException reaches onException, and other exceptions escape the thread.
     */
    public static <T> void executeAndNotify(Call<T> call, BenefitConfig<Response<T>> callback) {
        try {
            Log.d("DATA_TRACKER", "executing");
            callback.onComplete(call.execute());
        } catch (IOException e) {
            e.printStackTrace();
            callback.onException(e);
        }
    }

    /**
     * Reads in 4096-byte chunks. Every IOException, not just a missing file, is rethrown as
     * FileNotFoundException with the original as its cause; errors while closing the streams are
     * ignored.
     */
    public static byte[] readFileBytes(File file) throws FileNotFoundException {
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            byte[] buf = new byte[4096];
            bos = new ByteArrayOutputStream();
            fis = new FileInputStream(file);
            int readNum;
            while ((readNum = fis.read(buf)) != -1) {
                bos.write(buf, 0, readNum);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw (FileNotFoundException) new FileNotFoundException(e.getMessage()).initCause(e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        // All bytes read from the file
        return bos.toByteArray();
    }

    /**
     * Each character is drawn uniformly by java.util.Random from the 62 letters and digits; a
     * length of 0 gives an empty string and a negative length throws.
     */
    public static String randomString(int length) {
        String AB = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder(length);
        Random rnd = new Random();
        for (int i = 0; i < length; i++)
            sb.append(AB.charAt(rnd.nextInt(AB.length())));
        return sb.toString();
    }

    /**
     * Free bytes on external storage are block size times available blocks, so 4096-byte blocks
     * with 1,000,000 free give 4,096,000,000.
     */
    public static long getFreeStorageBytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        return bytesAvailable;
    }

    public static String generateRandomId() {
        return randomString(16);
    }

    /**
     * The key's UTF-8 bytes must be 16, 24 or 32 long or init throws. ECB encrypts each 16-byte
     * block on its own, so the output is as long as the input bytes and the hex string is twice
     * that: 32 input bytes give 64 hex characters.
     */
    public static String aesEncryptHex(String input, String key) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);

        SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");

        // NoPadding = data must be multiple of 16 bytes
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);

        byte[] encrypted = cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));

        // Convert to UPPERCASE HEX
        StringBuilder hex = new StringBuilder();
        for (byte b : encrypted) {
            hex.append(String.format("%02X", b));
        }

        return hex.toString();
    }

    public static <T> T createApiService(Class<T> service) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(loggingEnabled ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(interceptor);
        Retrofit.Builder retrofitClient = new Retrofit.Builder();
        com.google.gson.GsonBuilder gson = new com.google.gson.GsonBuilder();
        retrofitClient.addConverterFactory(GsonConverterFactory.create(gson.setLenient().create()));
        retrofitClient.baseUrl("http://localhost/");
        retrofitClient.client(builder.build());
        Retrofit retrofit = retrofitClient.build();
        return retrofit.create(service);
    }

    /**
     * Posts one JSON error report authenticated by the access token and nonce; the outcome is only
     * logged, and nothing is returned or retried.
     */
    public static void sendError(
        String errorUrl, String accessToken, String accessNonce,
        int errorCode, String errorMsg, String productLine, String sdkName, String sessionId, String timestamp, String userId, String version
    ) {
        String os = Integer.toString(Build.VERSION.SDK_INT);
        String deviceModel = Build.MANUFACTURER
                + " "
                + Build.MODEL;

        JsonObject body = new JsonObject();
        body.addProperty("device_model", deviceModel);
        // Free external storage in bytes, measured when the report is built.
        body.addProperty("disk_space", getFreeStorageBytes());
        body.addProperty("error_code", errorCode);
        body.addProperty("error_msg", errorMsg);
        body.addProperty("os_version", os);
        body.addProperty("platform", "android");
        body.addProperty("product_line", productLine);
        body.addProperty("sdk_name", sdkName);
        body.addProperty("session_id", sessionId);
        body.addProperty("timestamp", timestamp);
        body.addProperty("user_id", userId);
        body.addProperty("version", version);

        IvUtils.executeAsync(IvUtils.createApiService(AuthUploadApi.class).postLogsWithAuth(errorUrl, accessToken, accessNonce, body), new BenefitConfig<Response<ResponseBody>>() {
            @Override
            public void onComplete(Response<ResponseBody> r) {
                Log.i("IV_SDK_MONITOR", "API call to backend successful");
            }
            @Override
            public void onException(Exception e) {
                Log.e("IV_SDK_MONITOR", "API call to backend failed, reason: " + e);
            }
        });
    }
}
