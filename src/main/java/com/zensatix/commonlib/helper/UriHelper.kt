/*
 * Null-safe String extension where null stays null and other text goes through Uri.parse.
 */
package com.zensatix.commonlib.helper

import android.net.Uri

fun String?.convertToUri(): Uri? {
    return if (this != null) Uri.parse(this) else null
}
