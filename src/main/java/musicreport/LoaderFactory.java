package musicreport;

import android.content.Context;
import android.util.Log;

import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig;

/**
 * The media screens' tracker. The media SDK's BI channel is absent from the tree, so each event is
 * written to the log ("MediaTracker": the event's name and its fields, business id first).
 */
public final class LoaderFactory {

    private LoaderFactory() {
    }

    public static LoaderConfig create(Context context) {
        return new LogTracker("");
    }

    public static LoaderConfig create(SSZMediaGlobalConfig config, Context context) {
        return new LogTracker(config == null ? "" : config.getGeneralConfig().getBusinessId());
    }

    static final class LogTracker implements LoaderConfig {
        final String businessId;

        LogTracker(String businessId) {
            this.businessId = businessId;
        }

        void log(String event, Object... fields) {
            StringBuilder line = new StringBuilder(event).append(" business_id=").append(businessId);
            for (int i = 0; i + 1 < fields.length; i += 2) {
                line.append(' ').append(fields[i]).append('=').append(fields[i + 1]);
            }
            Log.i("MediaTracker", line.toString());
        }

        @Override
        public void reportLocalMusicImpression(String jobId, String musicId, String title, long duration, String path, int position, int sourceType) {
            log("local_music_impression", "job_id", jobId, "music_id", musicId, "title", title, "duration", duration, "position", position, "source", sourceType);
        }

        @Override
        public void reportOnlineMusicImpression(String jobId, String musicId, String url, int position, int sourceType) {
            log("online_music_impression", "job_id", jobId, "music_id", musicId, "url", url, "position", position, "source", sourceType);
        }

        @Override
        public void reportLocalMusicClick(String jobId, String musicId, String title, long duration, int position, String path, int sourceType) {
            log("local_music_click", "job_id", jobId, "music_id", musicId, "title", title, "duration", duration, "position", position, "source", sourceType);
        }

        @Override
        public void reportOnlineMusicClick(String jobId, String musicId, String url, int position, int sourceType) {
            log("online_music_click", "job_id", jobId, "music_id", musicId, "url", url, "position", position, "source", sourceType);
        }

        @Override
        public void reportLocalMusicPlay(String jobId, String musicId, String title, long duration, int position, String path, int sourceType) {
            log("local_music_play", "job_id", jobId, "music_id", musicId, "title", title, "duration", duration, "position", position, "source", sourceType);
        }

        @Override
        public void reportOnlineMusicPlay(String jobId, String musicId, String url, int position, int sourceType) {
            log("online_music_play", "job_id", jobId, "music_id", musicId, "url", url, "position", position, "source", sourceType);
        }

        @Override
        public void reportLocalMusicUse(String jobId, String musicId, String title, long duration, int position, String path, int sourceType) {
            log("local_music_use", "job_id", jobId, "music_id", musicId, "title", title, "duration", duration, "position", position, "source", sourceType);
        }

        @Override
        public void reportOnlineMusicUse(String jobId, String musicId, String url, int position, int sourceType) {
            log("online_music_use", "job_id", jobId, "music_id", musicId, "url", url, "position", position, "source", sourceType);
        }
    }
}
