// Stand-in for Tencent Mars xlog's Log (its appender is native code, and no registry here serves
// the library): the same static calls, written through an implementation that defaults to
// android.util.Log; appenderFlush hands the flush to the implementation.
package com.tencent.mars.xlog;

public class Log {
    /** Where the lines go (xlog's LogImp, cut to the calls made here). */
    public interface LogImp {
        void log(int priority, String tag, String msg);

        void appenderFlush(boolean isSync);
    }

    private static final LogImp ANDROID_LOG = new LogImp() {
        @Override
        public void log(int priority, String tag, String msg) {
            android.util.Log.println(priority, tag == null || tag.isEmpty() ? "xlog" : tag, msg == null ? "" : msg);
        }

        @Override
        public void appenderFlush(boolean isSync) {
        }
    };

    private static volatile LogImp logImp = ANDROID_LOG;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    public static void d(String tag, String msg) {
        write(android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(android.util.Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(android.util.Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(android.util.Log.ERROR, tag, msg);
    }

    public static void appenderFlush(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush(isSync);
        }
    }

    private static void write(int priority, String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.log(priority, tag, msg);
        }
    }
}
