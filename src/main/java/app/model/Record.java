/*
 * A Parcelable holding a JSON object in its string form, plus a count and a flag. Both factories
 * produce count 0 with the flag set.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class Record implements Parcelable {
    public String text;
    public int count;
    public boolean flag;

    public Record(JsonObject json, int count, boolean flag) {
        // The JSON is turned into a string once here and the JsonObject is not kept, so later
        // changes to it are not seen.
        this.text = json.toString();
        this.count = count;
        this.flag = flag;
    }

    public Record(Parcel in) {
        text = in.readString();
        // Reads text, flag and count in the order writeToParcel writes them. The flag travels as
        // one byte, with nonzero meaning true.
        flag = in.readByte() != 0;
        count = in.readInt();
    }

    public static Record createDefault() {
        return new Record(new JsonObject(), 0, true);
    }

    public static Record fromSource(JsonObject json) {
        return new Record(json, 0, true);
    }

    public static final Creator<Record> CREATOR = new Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel in) {
            return new Record(in);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeByte((byte) (this.flag ? 1 : 0));
        dest.writeInt(count);
    }

    public boolean isFlagSet() {
        return flag;
    }
}
