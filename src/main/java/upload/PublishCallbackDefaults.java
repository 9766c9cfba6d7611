package upload;

/**
 * What a PublishCallback does by default; implementers that add nothing delegate here.
 */
public final class PublishCallbackDefaults {
    private PublishCallbackDefaults() {
    }

    /** The final result needs no handling beyond what onPublishComplete/onPublishFailure did. */
    public static void onPublishFinished(PublishCodes.PublishCallback callback, PublishCodes.PublishResult result) {
    }
}
