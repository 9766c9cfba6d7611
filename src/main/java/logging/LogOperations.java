/*
 * Contract for a logger that records events and upload results, flushes buffered output, and takes
 * a user id, debug flag and message listener.
 */
package logging;

public interface LogOperations {
    void logEvent(String event, String tag, int priority, String logs, String message);

    void logUpload(int code, String type, long fileSize, String cost, long time, boolean isAttach);

    void flush();

    void setUserId(String uid);

    void setDebug(boolean isDebug);

    void setListener(LogListener2 listener);
}
