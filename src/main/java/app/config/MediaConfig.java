/*
 * Media viewer and playback settings held as public fields with defaults: zoom 1.0 to 5.0, a 3 by
 * 3 grid, max size 800 and frame delay 500. MediaConfigBuilder.fromMediaConfig copies zoom, size,
 * grid, enabled, hint, muted, autoPlay and frame delay out of it. Fields without a setter can
 * still be written directly, since all are public.
 */
package app.config;

public class MediaConfig {
    public float maxZoom = 5.0f;
    public int gridColumns = 3;
    public int gridRows = 3;
    public float doubleTapZoom = 5.0f;
    public float minZoom = 1.0f;
    public int maxSize = 800;
    public int frameDelay = 500;
    public boolean enabled = true;
    public boolean hintShown = false;
    public boolean featureEnabled = true;
    public boolean muted = false;
    public boolean featureActive = false;
    public int featureLevel = 0;

    /**
     * Defaults to true here but false in MediaConfigBuilder. fromMediaConfig carries this value
     * over, so a copied builder starts with autoplay on.
     */
    public boolean autoPlay = true;
    public boolean soundOn = true;

    /**
     * Neither looping nor soundOn is read by fromMediaConfig, so both stay out of a builder made
     * from this config.
     */
    public boolean looping = false;

    public float getMaxZoom() {
        return maxZoom;
    }

    public int getGridColumns() {
        return gridColumns;
    }

    public int getGridRows() {
        return gridRows;
    }

    public float getDoubleTapZoom() {
        return doubleTapZoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public int getFrameDelay() {
        return frameDelay;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isHintShown() {
        return hintShown;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isLooping() {
        return looping;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void setEnabled(boolean v) { this.enabled = v; }
    public void setDoubleTapZoom(float v) { this.doubleTapZoom = v; }
    public void setMinZoom(float v) { this.minZoom = v; }
    public void setFrameDelay(int v) { this.frameDelay = v; }
    public void setLooping(boolean v) { this.looping = v; }
    public void setAutoPlay(boolean v) { this.autoPlay = v; }
}
