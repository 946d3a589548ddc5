// Stand-in for the Welredor analytics SDK (com.welredor.android), which no registry serves:
// one identity of the user under a tag; a lower priority number wins.
package com.welredor.android

import java.util.Date

data class Alias(
    val tag: String,
    val identity: String,
    val priority: Int,
    val expiry: Date? = null,
)
