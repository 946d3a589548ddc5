/*
 * Reads the active network from ConnectivityManager and classifies it by type and mobile subtype.
 * Both isConnected checks share getNetworkInfo and require a connected network, so a network that
 * is still connecting counts as neither.
 */
package com.zensatix.sdk.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Checks of the device's active network: whether it is Wi-Fi, and whether it is fast enough for
 * large images.
 */
public class Connectivity {

    /**
     * The active network, or null when there is none or no ConnectivityManager.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give null, which the callers treat as not
        // connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnectedFast(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && isConnectionFast(info.getType(), info.getSubtype());
    }

    /**
     * Wi-Fi counts as fast; on mobile, 3G and later network types do and 2G types do not.
     */
    public static boolean isConnectionFast(int type, int subType) {
        // Wi-Fi is fast whatever its subtype.
        if (type == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                // TYPE_MOBILE with EDGE gives false; with LTE it falls to the default and gives
                // true, as does any subtype not listed here.
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return false;
                default:
                    return true;
            }
        }
        // Every other type, such as Ethernet or Bluetooth, counts as slow.
        return false;
    }
}
