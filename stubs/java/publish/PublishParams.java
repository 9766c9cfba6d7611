// Stand-in for the USS upload client's result (the client is absent from the tree): where the
// video, cover and audio of one publish were stored, with their sizes, md5s and dimensions.
package publish;

public class PublishParams {
    public String serviceId;
    public String bucket;
    public String traceId;
    public String jobId;
    public String extraInfo;
    public String videoId;
    public String videoUrl;
    public String videoMd5;
    public long videoSize;
    public int videoWidth;
    public int videoHeight;
    public int videoDuration;
    public String coverId;
    public String coverUrl;
    public String coverMd5;
    public int coverWidth;
    public int coverHeight;
    public String audioId;
    public String audioUrl;
    public String audioMd5;
    public long audioDuration;
}
