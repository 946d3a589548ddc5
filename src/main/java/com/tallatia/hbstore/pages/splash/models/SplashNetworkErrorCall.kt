/*
 * Closed set of two constants, RefreshToken and MobileConfig, with no data or behavior.
 */
package com.tallatia.hbstore.pages.splash.models

enum class SplashNetworkErrorCall {

    RefreshToken,
    MobileConfig

}
