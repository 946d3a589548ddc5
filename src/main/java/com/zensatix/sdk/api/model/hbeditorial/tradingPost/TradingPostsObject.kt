package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import java.io.Serializable

/**
 * A block of trading-post posts (highlights, products, drops ...).
 */
class TradingPostsObject : Serializable
