/*
 * Categories that a chosen share target's package name is mapped into.
 */
package com.zensatix.commonlib.logger.receivers

enum class ShareDestination {
    CLIPBOARD,
    EMAIL,
    FACEBOOK,
    FACEBOOK_MESSENGER,
    IG,
    SMS,
    TWITTER,
    WECHAT,
    WEIBO,
    WHATSAPP,
    PINTEREST,
    MISC,
    ;
}
