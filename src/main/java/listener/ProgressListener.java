/*
 * Callback that receives progress updates as plain text messages.
 */
package listener;

public interface ProgressListener {
    public void onMessage(String msg);
}
