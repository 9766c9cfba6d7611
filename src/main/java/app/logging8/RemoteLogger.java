/*
 * Builds a JSON record for each log call, holding the level, tag, class, method, message, thread
 * name and a local-time timestamp. The record is handed to a registered UploadListener on the
 * thread of the Handler taken from HandlerProvider. getInstance lazily creates one shared
 * instance. Until setCallback registers a listener, records only go to Logcat.
 */
package app.logging8;

import android.os.Handler;
import android.util.Log;

import threading.HandlerProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import upload2.UploadListener;

public class RemoteLogger {

    public static volatile RemoteLogger instance;
    public final Handler handler;
    public UploadListener callback;

    public RemoteLogger() {
        handler = HandlerProvider.getInstance().getHandler();
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads before they skip the lock.
     */
    public static RemoteLogger getInstance(){
        if (instance == null){
            synchronized (RemoteLogger.class){
                if (instance == null){
                    instance = new RemoteLogger();
                }
            }
        }
        return instance;
    }

    public void log(String logLevel, String tag, String className, String methodName, String msg, String threadName) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("level", logLevel);
            jsonObject.put("tag", tag);
            jsonObject.put("class_name", className);
            jsonObject.put("function_name", methodName);
            jsonObject.put("msg", msg);
            // 格式化时间戳为指定格式
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = new Date(System.currentTimeMillis());
            String formattedTime = sdf.format(date);
            jsonObject.put("timestamp", formattedTime);
            jsonObject.put("thread_name", threadName);
            // 提交到后台进行上报
            if (callback != null && handler != null) {
                // The JSON is built on the caller's thread, while the listener call runs later on
                // the handler's thread.
                handler.post(() -> {
                    uploadLog(jsonObject);
                });
            } else {
                Log.d("GULog", "mFileUploadCallback or mHandler is null, log message:" + jsonObject);
            }
        } catch (Exception e) {
            Log.d("GULog", "build log json object exception:" + e);
        }
    }

    private void uploadLog(JSONObject logData) {
        callback.onFailure(logData.toString());
    }

    public void setCallback(UploadListener callback){
        this.callback = callback;
    }

}
