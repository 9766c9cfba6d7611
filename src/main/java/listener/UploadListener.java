/*
 * Callback with two outcomes: onComplete takes nothing, onError carries a message.
 */
package listener;

public interface UploadListener {
    public void onComplete();
    void onError(String msg);
}
