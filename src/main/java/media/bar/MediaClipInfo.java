/*
 * A mutable record of a clip's position and size (x, y, width, height), its start and end times,
 * start and end positions, duration, a selected flag and a label. All fields are public and,
 * except label, also have getter and setter pairs. Nothing here links duration to startTime and
 * endTime, so callers keep them consistent themselves.
 */
package media.bar;

public class MediaClipInfo {
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * The times and duration are longs, while the positions are ints; no unit is fixed by this
     * class.
     */
    public long startTime;
    public long endTime;
    public int startPosition;
    public int endPosition;
    /**
     * Stored on its own, not computed as endTime minus startTime.
     */
    public long duration;
    public boolean selected;
    /**
     * Starts empty rather than null and has no accessor, so code uses the field directly.
     */
    public String label = "";

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public long getDuration() {
        return duration;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getHeight() {
        return height;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getWidth() {
        return width;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
