package mediaconfig;

import android.app.Activity;

import com.dalveren.sz.mediasdk.SSZMediaAlbumActivity;
import com.dalveren.sz.mediasdk.SSZMediaManager;
import com.dalveren.sz.mediasdk.config.SSZMediaAlbumConfig;
import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig;
import com.dalveren.sz.mediasdk.config.SSZMediaMusicConfig;

/** The album's settings for a screen: those of the media job the screen was opened for. */
public final class AlbumConfigUtils {

    private AlbumConfigUtils() {
    }

    /** The job's music settings; the defaults when the screen has no (known) job. */
    public static SSZMediaMusicConfig getMusicConfig(Activity activity) {
        String jobId = activity == null || activity.getIntent() == null ? null
                : activity.getIntent().getStringExtra(SSZMediaAlbumActivity.EXTRA_JOB_ID);
        SSZMediaGlobalConfig config = jobId == null ? null : SSZMediaManager.getInstance().getJobConfig(jobId);
        return config != null ? config.getMusicConfig() : new SSZMediaMusicConfig();
    }

    /** The job's album settings; the defaults for an unknown job. */
    public static SSZMediaAlbumConfig getAlbumConfig(String jobId) {
        SSZMediaGlobalConfig config = jobId == null ? null : SSZMediaManager.getInstance().getJobConfig(jobId);
        return config != null ? config.getAlbumConfig() : new SSZMediaAlbumConfig();
    }

    /** The album settings of the business's latest job; the defaults when it has none. */
    public static SSZMediaAlbumConfig getConfig(String businessId) {
        SSZMediaGlobalConfig config = businessId == null ? null : SSZMediaManager.getInstance().getBusinessConfig(businessId);
        return config != null ? config.getAlbumConfig() : new SSZMediaAlbumConfig();
    }
}
