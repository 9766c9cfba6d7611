/*
 * Plain record of a log file's size, path, compression, retry count and modification time; hasPath
 * is false for a null or empty path.
 */
package logging;

import android.text.TextUtils;

public class LogFile {
    public long size;
    public String path;
    public boolean compressed;
    public int retryCount;
    public long lastModified;
    public String tag = "";

    public boolean hasPath() {
        return !TextUtils.isEmpty(path);
    }
}
