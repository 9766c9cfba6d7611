// Stand-in for the USS upload client's listener (the client is absent from the tree).
package publish;

public interface PublishListener {
    void onPublishSuccess(PublishParams params);

    void onPublishFailed(int code);

    void onPublicProgress(long curValue, long total);

    void onStartPublish(String serviceId);
}
