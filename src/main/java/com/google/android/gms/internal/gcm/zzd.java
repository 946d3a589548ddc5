package com.google.android.gms.internal.gcm;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy; s() writes the token first, so call parcels must be built through it.
 */
public class zzd implements IInterface {
    private final IBinder e;
    private final String f;

    protected zzd(IBinder binder, String token) {
        this.e = binder;
        this.f = token;
    }

    @Override // android.os.IInterface
    public IBinder asBinder() {
        return this.e;
    }

    protected final Parcel s() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.f);
        return parcel;
    }

    protected final void u(int formatVersion, Parcel input) throws RemoteException {
        Parcel output = Parcel.obtain();
        try {
            // Always transacts code 2; formatVersion is not used. Both parcels are recycled even
            // if the call throws.
            this.e.transact(2, input, output, 0);
            output.readException();
        } finally {
            input.recycle();
            output.recycle();
        }
    }
}
