/*
 * Exposes a React Native method that starts a video upload from a JSON request and reports back to
 * JavaScript. The request is parsed into a business id, file paths and an upload token, then
 * handed to VideoUploader. Its callbacks resolve the caller's promise with a JSON string and emit
 * progress events. Both errors and completions resolve the promise; neither path rejects it.
 * Progress goes out as device events named SZUploadSDKProgress, each carrying a whole percentage.
 */
package com.dalveren.video.feedvideolibrary.rn;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.dalveren.sz.picuploadsdk.bean.UploadSignatureInfo;

import logging.Logger2;

import app.video.upload.UploadUtils;
import app.video.upload.VodCryptoUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import upload.PublishCodes;
import upload.UploadRequestUtils;

import videoupload.UploadCallbackSupport;
import videoupload.VideoUploader;

public class SZUploadSDKModule extends ReactContextBaseJavaModule {

    private static final String TAG = "SZUploadSDKModule";

    public SZUploadSDKModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * The returned name is the key JavaScript uses to find this module among the native modules.
     */
    @NonNull
    @Override
    public String getName() {
        return TAG;
    }


    @ReactMethod
    public void upload(String jsonString, Promise promise) {
        int biz = -1;
        String videoPath = "";
        String coverPath = "";
        String tokenjson = "";


        // Any parse failure is printed and leaves the remaining fields at their defaults; a
        // missing token object makes optJSONObject return null and the toString call throw, so
        // tokenjson stays empty.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            biz = jsonObject.optInt("biz", -1);
            videoPath = jsonObject.optString("videoPath");
            coverPath = jsonObject.optString("coverPath");
            tokenjson = jsonObject.optJSONObject("token").toString();

            videoPath = Uri.parse(videoPath).getPath();

        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.info(TAG, " biz " + biz + "    videoPath  " + videoPath + " coverPath  " + coverPath);

        // Without a token no upload starts, and the promise is not resolved on this path.
        if (tokenjson == null || tokenjson.isEmpty()) {
            return;
        }
        VodCryptoUtils.buildVodId(biz);
        Gson gson = new Gson();

        UploadSignatureInfo tokenInfo = null;
        // The token's start time is stamped with the current wall-clock milliseconds; if parsing
        // fails, tokenInfo stays null and the upload is still started with it.
        try {
            tokenInfo = gson.fromJson(tokenjson, UploadSignatureInfo.class);
            tokenInfo.setTokenStartTime(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final VideoUploader videoUplaoder = new VideoUploader(getReactApplicationContext());
        // Copies are needed because videoPath and biz are reassigned above, and anonymous classes
        // may capture only effectively final locals.
        final String finalVideoPath = videoPath;
        final int finalBiz = biz;
        videoUplaoder.startUploadOnly(biz, videoPath, coverPath, null, tokenInfo, new VideoUploader.UploadCallback() {
            @Override
            public void onSuccess(PublishCodes.PublishResult result) {
                // Success is handed to UploadCallbackSupport; the promise is settled only in
                // onError and onComplete.
                UploadCallbackSupport.notifyUploadResult(this, result);
            }

            @Override
            public void onError(int code) {
                videoUplaoder.reportResult(code, null);
                if (promise != null) {
                    // Errors resolve rather than reject, with a payload such as {"code":5} for
                    // code 5.
                    JSONObject resultObject = new JSONObject();
                    try {
                        resultObject.put("code", code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String resultStr = resultObject.toString();
                    Logger2.info(TAG, " onPublishFailure resultStr " + resultStr);
                    try {
                        // A throw from resolve is printed and not passed back into the uploader.
                        promise.resolve(resultStr);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onComplete(PublishCodes.PublishResult result) {
                videoUplaoder.reportResult(result.code, result);
                if (promise != null) {
                    try {
                        // Size and MD5 are added only when the path still names a regular file;
                        // md5OfFile reports success through the one-element array, and on failure
                        // its returned string is appended to the result message instead.
                        File videoFile = new File(finalVideoPath);
                        if (videoFile.exists() && videoFile.isFile()) {
                            result.fileSize = videoFile.length();
                            boolean[] hasSucc = new boolean[1];
                            String md5 = UploadUtils.md5OfFile(videoFile, hasSucc);
                            if (hasSucc[0]) {
                                result.md5 = md5;
                            } else {
                                result.message += " md5 errMsg  " + md5;
                            }
                        }
                    } catch (Throwable e) {
                        // Failures while reading the file are logged, and the result is still
                        // serialized and sent.
                        Logger2.error(TAG, e.getMessage());
                    }
                    String resultStr = UploadRequestUtils.toJsonString(finalBiz, result, result.extraInfo);
                    Logger2.info(TAG, " PublishComplete resultStr " + resultStr);
                    try {
                        promise.resolve(resultStr);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPublicProgress(long current, long total) {
                // Skipping a total of 0 or less avoids division by zero; the product is taken in
                // long before the cast, so 512 of 2048 gives 25 without overflow for large byte
                // counts.
                if (total > 0) {
                    int progress = (int) (current * 100 / total);
                    try {
                        sendJSEvent(progress);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void sendJSEvent(int progress) {
        ReactContext reactApplicationContext = getReactApplicationContext();
        // Events are dropped when no React context is available.
        if (reactApplicationContext != null) {
            reactApplicationContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("SZUploadSDKProgress", progress);
        }
    }
}
