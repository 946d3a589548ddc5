/*
 * Callback interface invoked with no arguments when a button is tapped.
 */
package com.quarelix.android.hbx.usageTerms;

public interface UsageTermsButtonTapCallback {
    void onButtonTapped();
}
