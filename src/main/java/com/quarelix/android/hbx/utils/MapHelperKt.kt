/*
 * Opens a map link, parsed as a URI, in whichever app handles a view intent for it.
 */
package com.quarelix.android.hbx.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

fun Context.openMap(mapLink: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mapLink)))
}
