/*
 * Maps a share target's component to a ShareDestination by its package name, with MISC for
 * anything unmatched. JvmName fixes the class name Java callers see.
 */
@file:JvmName("ShareDestinationKt")

package com.zensatix.commonlib.logger.receivers

import android.content.ComponentName

fun ComponentName.getShareDestination(): ShareDestination = when {
    packageName == "com.android.mms" -> ShareDestination.SMS
    packageName == "com.instagram.android" -> ShareDestination.IG
    packageName == "com.facebook.katana" || packageName == "com.facebook.lite" -> ShareDestination.FACEBOOK
    packageName == "com.facebook.orca" || packageName == "com.facebook.mlite" -> ShareDestination.FACEBOOK_MESSENGER
    packageName == "com.sina.weibo" -> ShareDestination.WEIBO
    packageName == "com.twitter.android" -> ShareDestination.TWITTER
    packageName == "com.tencent.mm" -> ShareDestination.WECHAT
    packageName == "com.whatsapp" -> ShareDestination.WHATSAPP
    packageName == "com.pinterest" -> ShareDestination.PINTEREST
    // Apart from the two named apps, any package name containing "mail", ignoring case, counts as
    // email.
    packageName == "com.google.android.gm" || packageName == "com.microsoft.office.outlook" || packageName.contains("mail", ignoreCase = true) -> ShareDestination.EMAIL
    // Clipboard needs both this package and a short class name ending in the given suffix. The
    // same package with another activity falls through to MISC.
    packageName == "com.google.android.apps.docs" && shortClassName.endsWith(".SendTextToClipboardActivity") -> ShareDestination.CLIPBOARD
    else -> ShareDestination.MISC
}
