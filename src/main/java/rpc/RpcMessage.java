/*
 * Parcelable description of one remote call: target class name, method name, argument count, a
 * Bundle of arguments and a flag saying a callback is involved. It is passed through Message data
 * in both directions between RpcClient and RpcService.
 */
package rpc;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class RpcMessage implements Parcelable {
    public int   callerId;
    public int   argCount;
    public boolean hasCallback;

    public String className;
    public String  methodName;
    public Bundle  params = new Bundle();
    public int     requestCode;

    /**
     * Not written to the Parcel, so it exists only in the sending process; the receiver sees just
     * hasCallback and the marker argument.
     */
    public RpcCallback callback;

    public RpcMessage(int requestCode) {
        this.requestCode = requestCode;
    }

    public RpcMessage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reading is positional, so this write order must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.callerId);
        dest.writeInt(this.argCount);
        // The boolean travels as a byte: 1 for true, 0 for false, and any nonzero byte reads back
        // as true.
        dest.writeByte((byte) (hasCallback ? 1 : 0));
        dest.writeString(className);
        dest.writeString(methodName);
        dest.writeBundle(params);
        dest.writeInt(requestCode);
    }

    public RpcMessage(Parcel in) {
        this.callerId = in.readInt();
        this.argCount = in.readInt();
        this.hasCallback = in.readByte() != 0;
        this.className = in.readString();
        this.methodName = in.readString();
        // RpcMessage's class loader lets the Bundle resolve application classes stored as
        // arguments, such as PrimitiveWrapper.
        this.params = in.readBundle(RpcMessage.class.getClassLoader());
        this.requestCode = in.readInt();
    }

    public static final Creator<RpcMessage> CREATOR = new Creator<RpcMessage>() {
        @Override
        public RpcMessage createFromParcel(Parcel source) {
            return new RpcMessage(source);
        }

        @Override
        public RpcMessage[] newArray(int size) {
            return new RpcMessage[size];
        }
    };
}
