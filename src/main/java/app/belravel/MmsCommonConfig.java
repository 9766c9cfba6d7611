/*
 * Holds network, threading and callback settings for MMS work, each as a default built in the
 * constructor plus an optional public override field. Each getter returns the override when it is
 * non-null and otherwise the default, logging which one it chose, so an override can be assigned
 * or cleared at any time before the next getter call. The defaults are an OkHttpClient with
 * 30-second connect, read and write timeouts, a five-thread fixed pool and a callback that writes
 * to Logcat.
 */
package app.belravel;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MmsCommonConfig {

    public final OkHttpClient defaultOkHttpClient;
    public final ExecutorService defaultExecutorService;
    public final MmsCallback defaultCallback;
    public OkHttpClient okHttpClient;
    public ExecutorService executorService;
    public MmsCallback callback;

    public MmsCommonConfig() {
        defaultOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Created with every config, whether or not an override executor is assigned later.
        defaultExecutorService = Executors.newFixedThreadPool(5);
        defaultCallback = new MmsCallback() {
            @Override
            public void onData(Header2 header, byte[] bytes) {

            }

            @Override
            public void onError(Throwable throwable, @NonNull String action) {
                // Goes through MmsCallbackHelper back into this callback's onLog, so onError(t,
                // "upload") becomes onLog("", "ERROR", "upload") and ends as Log.d("default log",
                // "upload").
                MmsCallbackHelper.reportError(this, throwable, action);
            }

            @Override
            public void onLog(String prefix, String source, String detail) {
                // The tag is "default log" with prefix appended; detail becomes the message.
                Log.d("default log" + prefix, detail);
            }
        };
    }

    @NonNull
    public ExecutorService getExecutorService() {
        ExecutorService executorService;
        if (this.executorService != null) {
            executorService = this.executorService;
            Log.d("MMSCommonConfig", "use mExecutorService");
        } else {
            executorService = defaultExecutorService;
            Log.d("MMSCommonConfig", "use mDefaultExecutorService");
        }

        return executorService;
    }

    @NonNull
    public OkHttpClient getOkHttpClient() {
        OkHttpClient okHttpClient;
        if (this.okHttpClient != null) {
            okHttpClient = this.okHttpClient;
            Log.d("MMSCommonConfig", "use mOkHttpClient");
        } else {
            okHttpClient = defaultOkHttpClient;
            Log.d("MMSCommonConfig", "use mDefaultOkHttpClient");
        }

        return okHttpClient;
    }

    @NonNull
    public MmsCallback getCallback() {
        MmsCallback callback;
        if (this.callback != null) {
            callback = this.callback;
            Log.d("MMSCommonConfig", "use mCallback");
        } else {
            callback = defaultCallback;
            Log.d("MMSCommonConfig", "use mDefaultCommonCallback");
        }
        return callback;
    }


    /**
     * Receiver for log lines, data payloads with their header, and failures tagged with an action
     * name.
     */
    public interface MmsCallback {

        /**
         * 回调一些日志信息
         */
        void onLog(String prefix, String source, String detail);

        /**
         * 返回数据
         */
        void onData(Header2 header, byte[] data);

        /**
         * 失败情况
         */
        void onError(Throwable throwable, @NonNull String action);

    }

    /**
     * Mutable header passed to onData; withId and withAbTest return this for chaining, while
     * sceneId is only set by assigning the field.
     */
    public static final class Header2 {

        public int id;
        public int sceneId;
        public String abTest;

        public Header2 withId(int id) {
            this.id = id;
            return this;
        }

        public Header2 withAbTest(String abTest) {
            this.abTest = abTest;
            return this;
        }

        @Override
        public String toString() {
            // Prints snake-case keys, for example Header{id=3, scene_id=0, ab_test='x'} when
            // abTest is "x".
            return "Header{" +
                    "id=" + id +
                    ", scene_id=" + sceneId +
                    ", ab_test='" + abTest + '\'' +
                    '}';
        }
    }
}
