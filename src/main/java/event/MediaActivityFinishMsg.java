package event;

/** Posted on the event bus to close the media screens whose finish key (their job id) equals key. */
public class MediaActivityFinishMsg {
    public final String key;

    public MediaActivityFinishMsg(String key) {
        this.key = key;
    }
}
