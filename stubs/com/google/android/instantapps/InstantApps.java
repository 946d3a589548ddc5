// Stand-in for Google Play Instant (com.google.android.instantapps:instantapps, not served), which the served
// Stripe SDK asks whether the app runs as an instant app: here it never does.
package com.google.android.instantapps;

import android.content.Context;

public final class InstantApps {
    private InstantApps() {
    }

    public static boolean isInstantApp(Context context) {
        return false;
    }
}
