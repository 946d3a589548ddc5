// Stand-in for a play-services-gcm internal type (not served): the result of a zzl lookup.
package com.google.android.gms.internal.gcm;

interface zzo {
}
