/*
 * Converts a stored error record into the request body, copying each field across.
 */
package com.welredor.android.internal.errorreporting

import com.welredor.android.internal.errorreporting.api.model.ErrorReportBody
import com.welredor.android.internal.errorreporting.db.model.ErrorEntity

internal fun ErrorEntity.toReportBody() = ErrorReportBody(
    type = type,
    message = message,
    source = source,
    platform = platform,
    appVersion = appVersion,
    sdkVersion = sdkVersion,
    code = code,
    stackTrace = stackTrace?.let { it.split("\n") },
    os = os,
    device = device,
    browser = browser
)
