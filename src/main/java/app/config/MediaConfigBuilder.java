/*
 * Mutable settings holder, either built fresh with defaults or seeded from a MediaConfig through
 * fromMediaConfig. Its setters return void, so values are set one statement at a time rather than
 * chained. Besides the MediaConfig values it adds loader fields such as loadDelay, bufferMs,
 * showControls and useCache, which callers set themselves.
 */
package app.config;

public class MediaConfigBuilder {
    public float maxZoom = 5.0f;
    public int gridColumns = 3;
    public int gridRows = 3;
    public int loadDelay = 500;
    public float doubleTapZoom = 5.0f;
    public float minZoom = 1.0f;
    public int maxSize = 800;
    public boolean enabled = true;
    public boolean hintShown = false;
    public boolean showControls = false;
    public boolean muted = false;
    public int bufferMs = 2000;
    public int frameDelay = 500;
    /**
     * Defaults to false, unlike MediaConfig.autoPlay, which defaults to true.
     */
    public boolean autoPlay = false;
    public boolean useCache = false;

    /**
     * A null config yields a builder with every default untouched. Otherwise each copied value
     * overwrites its default; for example, a MediaConfig with maxZoom 3.0 gives a builder with
     * maxZoom 3.0.
     */
    public static MediaConfigBuilder fromMediaConfig(MediaConfig sc) {
        MediaConfigBuilder b = new MediaConfigBuilder();
        if (sc == null) return b;
        b.setMaxZoom(sc.getMaxZoom());
        b.setDoubleTapZoom(sc.getDoubleTapZoom());
        b.setMinZoom(sc.getMinZoom());
        b.setMaxSize(sc.getMaxSize());
        b.setGridColumns(sc.getGridColumns());
        b.setGridRows(sc.getGridRows());
        b.setEnabled(sc.isEnabled());
        b.setHintShown(sc.isHintShown());
        b.setMuted(sc.isMuted());
        b.setAutoPlay(sc.isAutoPlay());
        // loadDelay, bufferMs, showControls and useCache are not in MediaConfig and keep their
        // defaults of 500, 2000, false and false.
        b.setFrameDelay(sc.getFrameDelay());
        return b;
    }

    public void setHintShown(boolean shown) { this.hintShown = shown; }
    public boolean isUseCache() { return useCache; }
    public int getGridColumns() { return gridColumns; }
    public int getGridRows() { return gridRows; }
    public int getFrameDelay() { return frameDelay; }
    public boolean isMuted() { return muted; }
    public boolean isAutoPlay() { return autoPlay; }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setGridColumns(int cols) { this.gridColumns = cols; }

    public void setGridRows(int rows) { this.gridRows = rows; }

    public void setShowControls(boolean show) { this.showControls = show; }

    public void setDoubleTapZoom(float zoom) { this.doubleTapZoom = zoom; }

    public void setMinZoom(float min) { this.minZoom = min; }

    public void setFrameDelay(int frameDelay) { this.frameDelay = frameDelay; }

    public void setMaxSize(int size) { this.maxSize = size; }

    public void setMuted(boolean muted) { this.muted = muted; }

    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }

}
