/*
 * Binder client for a remote service that reports an OAID. Proxy wraps the service's IBinder and
 * turns getOAID into one transaction that carries the interface token DESCRIPTOR. The descriptor
 * and transaction code must match what the remote side expects.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The device-id service of ZUI devices ("com.zui.deviceidservice.IDeviceidInterface"), reached
 * through its binder.
 */
public interface DeviceIdService extends IInterface {
    String getOAID() throws RemoteException;

    abstract class Stub {
        public static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";
        /**
         * The first user transaction code; the remote service must answer getOAID under this same
         * code.
         */
        public static final int TRANSACTION_ID = IBinder.FIRST_CALL_TRANSACTION;

        public static class Proxy implements DeviceIdService {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOAID() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The interface token lets the remote side check that the caller targets the
                    // same interface.
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_ID, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply, before the
                    // string is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Parcels come from a pool, so both are recycled whether the call returns or
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
