package com.quarelix.android.hbx.rx

import com.quarelix.android.hbx.revamp.config.ConfigResponse

// Result of a mobile config request
data class MobileConfigResultAction constructor(
    val isSuccessful: Boolean = false,
    private val isException: Boolean = false,
    private val isCallCanceled: Boolean = false,
    private val mobileConfig: ConfigResponse? = null,
)
