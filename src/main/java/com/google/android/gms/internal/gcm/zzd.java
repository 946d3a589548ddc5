/*
 * Client-side proxy base for a remote IBinder: s() builds a request parcel that starts with the
 * interface token, the caller writes its arguments, and u() sends it and reads any remote
 * exception.
 */
package com.google.android.gms.internal.gcm;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zzd implements IInterface {
    private final IBinder remote;
    private final String token;

    protected zzd(IBinder binder, String token) {
        this.remote = binder;
        this.token = token;
    }

    @Override // android.os.IInterface
    public IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel s() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.token);
        return parcel;
    }

    protected final void u(int bridgeCode, Parcel input) throws RemoteException {
        Parcel output = Parcel.obtain();
        try {
            // Always transacts code 2; bridgeCode is not used. Both parcels are recycled even
            // if the call throws.
            this.remote.transact(2, input, output, 0);
            // Rethrows any exception the remote side wrote into the reply, before the reply is
            // recycled.
            output.readException();
        } finally {
            input.recycle();
            output.recycle();
        }
    }
}
