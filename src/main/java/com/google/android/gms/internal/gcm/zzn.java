/*
 * Implements zzl so that both lookups return null for any string and number given.
 */
package com.google.android.gms.internal.gcm;

final class zzn implements zzl {
    @Override // com.google.android.gms.internal.gcm.zzl
    public final zzo a(String str) {
        return null;
    }

    @Override // com.google.android.gms.internal.gcm.zzl
    public final zzo zzd(String str, int i) {
        return null;
    }
}
