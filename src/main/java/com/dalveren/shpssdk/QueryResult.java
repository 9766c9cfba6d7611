package com.dalveren.shpssdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer of one query to the SDK's core: a code (what the core found or whether the call went
 * through), a text and raw bytes. An empty result has code 0.
 */
public class QueryResult implements Parcelable {
    public int errorCode;
    public String message;
    public byte[] digestBytes;

    public QueryResult() {
    }

    public QueryResult(int errorCode, String message, byte[] digestBytes) {
        this.errorCode = errorCode;
        this.message = message;
        this.digestBytes = digestBytes;
    }

    protected QueryResult(Parcel in) {
        errorCode = in.readInt();
        message = in.readString();
        digestBytes = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(message);
        dest.writeByteArray(digestBytes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QueryResult> CREATOR = new Creator<QueryResult>() {
        @Override
        public QueryResult createFromParcel(Parcel in) {
            return new QueryResult(in);
        }

        @Override
        public QueryResult[] newArray(int size) {
            return new QueryResult[size];
        }
    };
}
