/*
 * Retrieves an identifier string from a bound Android service through one synchronous binder
 * transaction and reports it through a ResultCallback. requestId checks isSupported, binds with
 * the intent from createServiceIntent, then waits on ServiceBinderConnection for the binder.
 * ServiceProxy then sends the Parcel from obtainData, using getVersion as the transaction code,
 * and reads a string from the reply. Subclasses change the flow by overriding these four hooks.
 * Here isSupported returns false, so a plain instance only reports an unsupported failure, or does
 * nothing when the callback or context is null.
 */
package com.dalveren.shpssdk.device.id.provider.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dalveren.shpssdk.device.provider.base.ResultCallback;
import com.dalveren.shpssdk.device.provider.base.IdProvider;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.util.concurrent.LinkedBlockingQueue;

public class BoundServiceIdProvider implements IdProvider {
    public Context context;

    public BoundServiceIdProvider(Context context) {
        this.context = context;
    }

    /**
     * The returned value becomes the transaction code in ServiceProxy, so a subclass overriding it
     * changes which call the remote binder receives.
     */
    public int getVersion() {
        return 1;
    }

    /**
     * This hook supplies the request parcel, and subclasses write an interface token and any
     * arguments into it. Each call obtains a fresh Parcel, which queryString recycles after use.
     */
    public Parcel obtainData() {
        return Parcel.obtain();
    }

    public Parcel obtainReply() {
        return Parcel.obtain();
    }

    public Intent createServiceIntent() {
        return new Intent();
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    /**
     * The first onFailure argument is false only for the unsupported case. It is true for a
     * refused bind, an empty id or any exception, and exceptions are reported with their toString
     * text.
     */
    @Override
    public void requestId(ResultCallback callback) {
        if (callback != null && context != null) {
            if (!isSupported()) {
                callback.onFailure(false, null);
                return;
            }

            ServiceBinderConnection connection = new ServiceBinderConnection();
            try {
                // When bindService returns false, the method returns before the inner try, so
                // unbindService is not called on this path.
                if (!context.bindService(createServiceIntent(), connection, Context.BIND_AUTO_CREATE)) {
                    callback.onFailure(true, HexXorCodec.decodeXorHex("141C1B125613161F1A", "vuuvvuwvv"));
                    return;
                }
                try {
                    // takeBinder blocks without a timeout until onServiceConnected delivers the
                    // binder, which the platform calls on the main thread. requestId must
                    // therefore run on a background thread, or it waits forever.
                    ServiceProxy proxy = new ServiceProxy(connection.takeBinder(), obtainData(), obtainReply(), getVersion());
                    String id = proxy.queryString();
                    if (!TextUtils.isEmpty(id)) {
                        callback.onSuccess(id);
                    } else {
                        callback.onFailure(true, HexXorCodec.decodeXorHex("121A07020F", "wwwvvuvwv"));
                    }
                } finally {
                    // Once the bind has succeeded, every path unbinds here, including a failed
                    // transaction. That exception still reaches the outer catch and the callback.
                    context.unbindService(connection);
                }
            } catch (Throwable e) {
                callback.onFailure(true, e.toString());
            }
        }
    }

    public static final class ServiceProxy implements IInterface {
        private final IBinder remote;
        private final int transactionCode;
        private final Parcel data;
        private final Parcel reply;

        public ServiceProxy(IBinder remote, Parcel data, Parcel reply, int transactionCode) {
            this.remote = remote;
            this.data = data;
            this.reply = reply;
            this.transactionCode = transactionCode;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * The transaction uses flags 0, so it is synchronous. readException rethrows an exception
         * the service wrote before the string is read. Both parcels are recycled in the finally
         * block, so one ServiceProxy supports only a single query, and it returns null if either
         * parcel is null.
         */
        public String queryString() throws RemoteException {
            if (data != null && reply != null) {
                try {
                    remote.transact(transactionCode, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            return null;
        }
    }

    /**
     * The binder passes from the connection callback to the waiting caller through a one-slot
     * queue. A second put would block while the slot is full, and an interrupt during put drops
     * the binder silently.
     */
    public static final class ServiceBinderConnection implements ServiceConnection {
        public boolean bound = false;
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        private ServiceBinderConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binderQueue.put(service);
            } catch (InterruptedException ignore) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        // The binder can be taken only once; blocks until the service is connected.
        public IBinder takeBinder() throws InterruptedException {
            // bound is set before take, so it stays true even if the take is interrupted, and any
            // later call throws.
            if (bound) {
                throw new IllegalStateException();
            }

            bound = true;
            return binderQueue.take();
        }
    }
}
