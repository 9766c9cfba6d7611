/*
 * A Parcelable pair of ints, minor and major, that can be passed between components. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them: major, then minor.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IntPair implements Parcelable {
    public int minor;
    public int major;

    public IntPair(int minor, int major) {
        this.major = major;
        this.minor = minor;
    }

    public IntPair(Parcel in) {
        major = in.readInt();
        minor = in.readInt();
    }

    public static IntPair zero() {
        return new IntPair(0, 0);
    }

    /**
     * Puts offset into major and leaves minor at 0. For example, ofMinor(5) gives minor 0 and
     * major 5.
     */
    public static IntPair ofMinor(int offset) {
        return new IntPair(0, offset);
    }

    /**
     * Parcelable requires this so Android can rebuild instances and arrays from a Parcel.
     */
    public static final Creator<IntPair> CREATOR = new Creator<IntPair>() {
        @Override
        public IntPair createFromParcel(Parcel in) {
            return new IntPair(in);
        }

        @Override
        public IntPair[] newArray(int size) {
            return new IntPair[size];
        }
    };

    public int getMinor() {
        return minor;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(major);
        dest.writeInt(minor);
    }
}
