package app.module;

import app.config.MediaConfigBuilder;

import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

/**
 * The player settings of one playback that come from its config: how much to buffer and how
 * often a failed load is tried again (once the cache is on, a retry reads from it).
 */
public class ConfigModule {
    public final MediaConfigBuilder config;

    public ConfigModule(MediaConfigBuilder config) {
        this.config = config;
    }

    public int getBufferMs() {
        return config.bufferMs;
    }

    public LoadErrorHandlingPolicy getLoadErrorPolicy() {
        return new DefaultLoadErrorHandlingPolicy(config.isUseCache() ? 1 : DefaultLoadErrorHandlingPolicy.DEFAULT_MIN_LOADABLE_RETRY_COUNT);
    }
}
