package com.zensatix.sdk.api.model.hbeditorial

import java.io.Serializable

/**
 * The article of a single-post response.
 */
class SingleArticle : Serializable
