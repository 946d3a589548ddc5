// Stand-in for the Afterpay Android SDK (com.dortalor.android, not served): Afterpay is not available here.
package com.dortalor.android

enum class AfterpayEnvironment {
    SANDBOX,
    PRODUCTION
}
