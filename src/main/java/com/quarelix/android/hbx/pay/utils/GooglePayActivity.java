/*
 * Empty marker interface that declares no methods.
 */
package com.quarelix.android.hbx.pay.utils;

public interface GooglePayActivity {
}
