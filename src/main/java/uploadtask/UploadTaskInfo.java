/*
 * Read-only view of an upload task: its id, finished state and tag.
 */
package uploadtask;

public interface UploadTaskInfo {
    String getTaskId();

    boolean isFinished();

    String tag();
}
