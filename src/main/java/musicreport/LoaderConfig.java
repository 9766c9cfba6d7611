package musicreport;

/**
 * The music list's tracking: impressions, clicks, plays and uses of local music (by id, title,
 * length and path) and online music (by id and URL), with the row's position and the list's source.
 * The media SDK's screens hold the same tracker (imported as loader.LoaderConfig, tracking.LoaderConfig).
 */
public interface LoaderConfig {
    void reportLocalMusicImpression(String jobId, String musicId, String title, long duration, String path, int position, int sourceType);

    void reportOnlineMusicImpression(String jobId, String musicId, String url, int position, int sourceType);

    void reportLocalMusicClick(String jobId, String musicId, String title, long duration, int position, String path, int sourceType);

    void reportOnlineMusicClick(String jobId, String musicId, String url, int position, int sourceType);

    void reportLocalMusicPlay(String jobId, String musicId, String title, long duration, int position, String path, int sourceType);

    void reportOnlineMusicPlay(String jobId, String musicId, String url, int position, int sourceType);

    void reportLocalMusicUse(String jobId, String musicId, String title, long duration, int position, String path, int sourceType);

    void reportOnlineMusicUse(String jobId, String musicId, String url, int position, int sourceType);
}
