// Stand-in for the Afterpay Android SDK (com.dortalor.android, not served): Afterpay is not available here.
package com.dortalor.android

enum class CancellationStatus {
    NO_CHECKOUT_URL,
    INVALID_CHECKOUT_URL,
    NO_CHECKOUT_HANDLER,
    NO_CONFIGURATION,
    LANGUAGE_NOT_SUPPORTED,
    USER_INITIATED
}
