/*
 * Splits drops into two nullable TradingPostsObject groups, read from JSON keys "upcoming" and
 * "released", for the drops part of TradingPostBrandResponse.
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.google.gson.annotations.SerializedName

data class TradingPostDropsBaseObject(
                                    @SerializedName("upcoming")
                                    var upcoming : TradingPostsObject?,
		                            @SerializedName("released")
                                    var released : TradingPostsObject?)
