package com.welredor.android.internal.errorreporting

import kotlin.text.Regex
import kotlin.text.RegexOption

internal val scriptRegex =
    Regex("""/\*\! (.*?) \*/.*""", RegexOption.DOT_MATCHES_ALL)
