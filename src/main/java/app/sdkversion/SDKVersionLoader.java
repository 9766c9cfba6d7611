/*
 * Reads SDK version records from the JSON files at the root of the app's assets and emits them in
 * lists of up to 20 entries. loadSdkVersions wraps the scan in a Flowable that runs on the
 * scheduler from SchedulerProvider. Each file is read into a string and parsed with Gson, and
 * entries that fail to parse or have no artifactId are dropped.
 */
package app.sdkversion;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.dalveren.sz.sdkversions.SDKVersionInfo;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import scheduler.SchedulerProvider;

public class SDKVersionLoader {
    private void loadVersionsFromAssets(Context context, FlowableEmitter<List<SDKVersionInfo>> emitter) throws Exception {
        AssetManager assetManager = context.getAssets();
        // If listing throws, files stays empty and only onComplete is sent; a null listing instead
        // sends one empty list before completing.
        String[] files = new String[0];
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (files == null) {
            emitter.onNext(new ArrayList<>());
            emitter.onComplete();
            return;
        }
        List<SDKVersionInfo> sdkVersionInfoList = new ArrayList<>();
        for (String fileName : files) {
            if (fileName.endsWith(".json")) {
                InputStream inputStream;
                // An IOException on one file is printed and only that file is skipped; the stream
                // is closed inside readStreamToString.
                try {
                    inputStream = assetManager.open(fileName);
                    String content = readStreamToString(inputStream);
                    SDKVersionInfo sdkVersionInfo = parseSdkVersionInfo(content);
                    if (sdkVersionInfo != null) {
                        sdkVersionInfoList.add(sdkVersionInfo);
                    }
                    // Emits a batch as soon as 20 entries are collected. For example, 45 valid
                    // files give batches of 20, 20 and then 5 from the final emit.
                    if (sdkVersionInfoList.size() >= 20) {
                        emitter.onNext(sdkVersionInfoList);
                        sdkVersionInfoList = new ArrayList<>();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (sdkVersionInfoList.size() > 0) {
            emitter.onNext(sdkVersionInfoList);
        }
        emitter.onComplete();
    }

    @Nullable
    public final SDKVersionInfo parseSdkVersionInfo(String content) {
        SDKVersionInfo sdkVersionInfo = null;
        try {
            Gson gson = new Gson();
            sdkVersionInfo = gson.fromJson(content, SDKVersionInfo.class);
            if (null == sdkVersionInfo || TextUtils.isEmpty(sdkVersionInfo.artifactId)) {
                sdkVersionInfo = null;
            }
        } catch (Exception e) {
            Log.d("SDKVersionHelper", "analysisJson failed skip " + content + "\n" + e);
        }
        return sdkVersionInfo;
    }

    public final String readStreamToString(InputStream inputStream) {
        StringBuilder stringBuilder = new StringBuilder();
        // Decodes with the platform default charset because no charset is passed.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        try {
            // Lines are appended without their line breaks, so the result is the content as a
            // single line.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream even after a read error; in that case the text read so far is
            // returned.
            try {
                inputStream.close();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }

    /**
     * The scan runs again on each subscription. BUFFER keeps every batch when the subscriber is
     * slower than the scan, and an exception thrown by the scan reaches the subscriber as onError.
     */
    public Flowable<List<SDKVersionInfo>> loadSdkVersions(Context context) {
        return Flowable.<List<SDKVersionInfo>>create(emitter -> {
            loadVersionsFromAssets(context, emitter);
        }, BackpressureStrategy.BUFFER).subscribeOn(SchedulerProvider.getScheduler());
    }
}
