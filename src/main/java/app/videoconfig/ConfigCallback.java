/*
 * Callback for configuration results: errors, typed data objects and updated content.
 */
package app.videoconfig;

public interface ConfigCallback {
    public void onError(int error, String errorMsg);

    void onData(Object data, int type);

    void onConfigUpdated(String content);
}
