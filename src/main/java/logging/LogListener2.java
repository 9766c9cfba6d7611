/*
 * Receives each message and level that LoganLogger.log forwards.
 */
package logging;

public interface LogListener2 {
    void onLog(String message, int level);
}
