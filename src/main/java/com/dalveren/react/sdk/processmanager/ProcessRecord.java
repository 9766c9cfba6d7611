package com.dalveren.react.sdk.processmanager;

import android.os.Parcel;
import android.os.Parcelable;

/** A process that React apps run in, by the name the host's ProcessConfig gives it. */
public class ProcessRecord implements Parcelable {
    private final String name;

    public ProcessRecord(String name) {
        this.name = name;
    }

    protected ProcessRecord(Parcel in) {
        name = in.readString();
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ProcessRecord{" + name + "}";
    }

    public static final Creator<ProcessRecord> CREATOR = new Creator<ProcessRecord>() {
        @Override
        public ProcessRecord createFromParcel(Parcel in) {
            return new ProcessRecord(in);
        }

        @Override
        public ProcessRecord[] newArray(int size) {
            return new ProcessRecord[size];
        }
    };
}
