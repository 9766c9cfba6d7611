package com.dalveren.react.sdk.packagemanager.app;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded bundle (mini app): its name, version, the folder its files are read from and its pages.
 */
public class AppRecord implements Parcelable {
    private final String name;
    private final int version;
    private final String path;
    private final List<String> pages;

    public AppRecord(String name, int version, String path, List<String> pages) {
        this.name = name;
        this.version = version;
        this.path = path;
        this.pages = pages == null ? new ArrayList<>() : pages;
    }

    protected AppRecord(Parcel in) {
        name = in.readString();
        version = in.readInt();
        path = in.readString();
        pages = new ArrayList<>();
        in.readStringList(pages);
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    public List<String> getPages() {
        return pages;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(version);
        dest.writeString(path);
        dest.writeStringList(pages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "AppRecord{" + name + "@" + version + "}";
    }

    public static final Creator<AppRecord> CREATOR = new Creator<AppRecord>() {
        @Override
        public AppRecord createFromParcel(Parcel in) {
            return new AppRecord(in);
        }

        @Override
        public AppRecord[] newArray(int size) {
            return new AppRecord[size];
        }
    };
}
