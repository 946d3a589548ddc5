package com.zensatix.sdk.api.model.hbeditorial

import java.io.Serializable

/**
 * A post listed as related to an article.
 */
class RelatedPost : Serializable
