/*
 * Server-side Binder base that routes incoming transactions to h1, which a subclass overrides to
 * handle each call.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zab extends Binder implements IInterface {
    protected zab(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int bridgeCode, Parcel in, Parcel out, int flags) throws RemoteException {
        // Codes above IBinder.LAST_CALL_TRANSACTION (16777215) are system transactions; Binder's
        // own handling gets them first, and only unhandled ones reach h1.
        if (bridgeCode > 16777215) {
            if (super.onTransact(bridgeCode, in, out, flags)) {
                return true;
            }
        } else {
            // Throws SecurityException when the caller's interface token does not match the
            // descriptor given to the constructor.
            in.enforceInterface(getInterfaceDescriptor());
        }
        return h1(bridgeCode, in, out, flags);
    }

    protected boolean h1(int bridgeCode, Parcel in, Parcel out, int flags) throws RemoteException {
        throw null;
    }
}
