/*
 * Holds one tile of a tiled bitmap as public fields with getters: its grid row and column, zoom
 * level, scale, rotation, screen bounds and visibility. Equality covers position, scale, rotation
 * and the four bound edges but ignores level, bitmap and visibility. So tiles for the same spot at
 * different levels, or with a replaced bitmap, compare equal.
 */
package bitmap;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class BitmapTile {
    public int level;
    public int row;
    public int column;
    public Bitmap bitmap;
    public float scale;
    public float rotation;
    public RectF bounds;
    public boolean visible;

    public BitmapTile(int row, int column, Bitmap bitmap, float scale, float rotation, RectF bounds, boolean visible, int level) {
        this.row = row;
        this.column = column;
        this.bitmap = bitmap;
        this.scale = scale;
        this.rotation = rotation;
        this.bounds = bounds;
        this.visible = visible;
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public float getRotation() {
        return rotation;
    }

    public int getColumn() {
        return column;
    }

    public RectF getBounds() {
        return bounds;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getRow() {
        return row;
    }

    public float getScale() {
        return scale;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public boolean equals(Object srcObject) {
        // Both bounds must be non-null or this throws. Floats are compared with ==, so a NaN scale
        // or rotation never matches, and 0.0 equals -0.0.
        if (srcObject instanceof BitmapTile) {
            BitmapTile tile = (BitmapTile) srcObject;
            return tile.getColumn() == column
                    && tile.getRow() == row
                    && tile.getScale() == scale
                    && tile.getRotation() == rotation
                    && tile.getBounds().left == bounds.left
                    && tile.getBounds().right == bounds.right
                    && tile.getBounds().top == bounds.top
                    && tile.getBounds().bottom == bounds.bottom;
        }
        return false;
    }

    /**
     * For example, row 2 and column 5 give 31*2+5 = 67; tiles that are equal always share row and
     * column, so they share this hash.
     */
    @Override
    public int hashCode() {
        // Only row and column are hashed: they take part in equals and cannot be null or NaN.
        return 31 * row + column;
    }
}
