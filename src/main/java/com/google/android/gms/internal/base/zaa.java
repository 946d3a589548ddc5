/*
 * Client-side proxy base that wraps a remote IBinder and sends Parcel calls to it. Callers get a
 * request parcel from s(), which already holds the interface token, write their arguments, then
 * pass it to h1, u or w. Each of these recycles the request parcel, so it must not be reused
 * afterwards.
 */
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zaa implements IInterface {
    private final IBinder remote;

    private final String descriptor;

    protected zaa(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * Sends one-way (flag 1) with no reply parcel, so nothing comes back, not even a remote
     * exception.
     */
    protected final void h1(int bridgeCode, Parcel data) throws RemoteException {
        try {
            this.remote.transact(1, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    protected final Parcel s() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    protected final Parcel u(int bridgeCode, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(2, data, reply, 0);
            // Rethrows any exception the remote side wrote. The returned reply belongs to the
            // caller, who must recycle it.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    protected final void w(int bridgeCode, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(bridgeCode, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
