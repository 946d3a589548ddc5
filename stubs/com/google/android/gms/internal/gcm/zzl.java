// Stand-in for a play-services-gcm internal interface (not served): the lookup the tree's zzn implements.
package com.google.android.gms.internal.gcm;

interface zzl {
    zzo a(String str);

    zzo zzd(String str, int i);
}
