package com.zensatix.sdk.api.model.symfony

import java.io.Serializable

/**
 * Base of the store responses that carry their own error fields.
 */
open class ErrorBaseAlternative : Serializable
