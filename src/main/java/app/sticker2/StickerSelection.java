/*
 * Parcelable record of one sticker id and whether that sticker is selected; the flag starts as
 * false. When parcelled, the flag is written after the id as a single byte, 1 or 0.
 */
package app.sticker2;

import android.os.Parcel;
import android.os.Parcelable;

public class StickerSelection implements Parcelable {
    public String stickerId;
    public boolean selected = false;

    public StickerSelection(String stickerId) {
        this.stickerId = stickerId;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.stickerId);
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the same order that writeToParcel writes, id then flag. Any nonzero byte counts as
     * selected.
     */
    public StickerSelection(Parcel in) {
        this.stickerId = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<StickerSelection> CREATOR = new Parcelable.Creator<StickerSelection>() {
        public StickerSelection createFromParcel(Parcel source) {
            return new StickerSelection(source);
        }

        public StickerSelection[] newArray(int size) {
            return new StickerSelection[size];
        }
    };
}
