package com.dalveren.shpssdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The query service's binder interface: the risk checks asked of the service's own process. */
public interface IQueryService extends IInterface {
    String DESCRIPTOR = "com.dalveren.shpssdk.IQueryService";

    QueryResult fetchResult(int type) throws RemoteException;

    abstract class QueryServiceStub extends Binder implements IQueryService {
        static final int TRANSACTION_FETCH_RESULT = IBinder.FIRST_CALL_TRANSACTION;

        public QueryServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IQueryService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IQueryService) {
                return (IQueryService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_FETCH_RESULT) {
                data.enforceInterface(DESCRIPTOR);
                QueryResult result = fetchResult(data.readInt());
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, 0);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IQueryService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public QueryResult fetchResult(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_FETCH_RESULT, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? QueryResult.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
