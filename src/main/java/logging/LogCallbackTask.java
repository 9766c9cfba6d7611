/*
 * Describes a log file to send along with its callback; isReady is true once a callback is set or
 * the size is positive.
 */
package logging;

import com.dianping.logan.d_2;

public class LogCallbackTask {
    public String name;
    public long size;
    public String path;
    public d_2 callback;

    public boolean isReady() {
        return callback != null || size > 0;
    }
}
