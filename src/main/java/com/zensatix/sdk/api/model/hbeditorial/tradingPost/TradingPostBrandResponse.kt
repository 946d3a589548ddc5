/*
 * Models a brand response as a term object plus drops, which TradingPostDropsBaseObject splits
 * into upcoming and released; either part may be null.
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.google.gson.annotations.SerializedName

data class TradingPostBrandResponse(
                                @SerializedName("term")
                                var term : TradingPostTermObject?,
		                        @SerializedName("drops")
                                var drops : TradingPostDropsBaseObject?)
