package audio;

import timeline.TimeRange;

/**
 * One audio extraction: the source file, where to start and how long to take (ms), the span of the
 * timeline it fills, whether the cut is exact, and whether the whole file is scanned (no seeking by
 * index).
 */
public class AudioExtractRequest {
    public final String path;
    public final long startTime;
    public final long duration;
    public final TimeRange range;
    public final boolean exact;
    public final boolean fullScan;

    private AudioExtractRequest(Builder builder) {
        path = builder.path;
        startTime = builder.startTime;
        duration = builder.duration;
        range = builder.range;
        exact = builder.exact;
        fullScan = builder.fullScan;
    }

    public static class Builder {
        private String path;
        private long startTime;
        private long duration;
        private TimeRange range;
        private boolean exact;
        private boolean fullScan;

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setRange(TimeRange range) {
            this.range = range;
            return this;
        }

        public Builder setExact(boolean exact) {
            this.exact = exact;
            return this;
        }

        public Builder setFullScan(boolean fullScan) {
            this.fullScan = fullScan;
            return this;
        }

        public AudioExtractRequest build() {
            return new AudioExtractRequest(this);
        }
    }
}
