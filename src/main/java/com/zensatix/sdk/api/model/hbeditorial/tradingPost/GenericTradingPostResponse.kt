/*
 * Models a trading-post JSON response for Gson, which fills each property from the JSON key named
 * in its SerializedName annotation. Every property is nullable and mutable, so one class can hold
 * whichever sections a response carries: term, product or drop details, section groups, brands,
 * totals and metadata.
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hbeditorial.AdTargetingListObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Some property names differ from their keys: featureDrops reads "featuredDrops" and meta reads
 * "_meta". Renaming a property leaves parsing unchanged, but editing an annotation string changes
 * which field is read. brands maps each string key to a list of LinkWithSlug.
 */
data class GenericTradingPostResponse(
                                @SerializedName("status")
                                var status : String?,
		                        @SerializedName("term")
                                var term : TradingPostData?,
		                        @SerializedName("brands")
                                var brands : HashMap<String, ArrayList<LinkWithSlug>>?,
		                        @SerializedName("highlights")
                                var highlights : TradingPostsObject?,
		                        @SerializedName("products")
                                var products : TradingPostsObject?,
		                        @SerializedName("featureBanners")
                                var featureBanners : TradingPostsObject?,
		                        @SerializedName("drops")
                                var drops : TradingPostsObject?,
		                        @SerializedName("featuredDrops")
                                var featureDrops : TradingPostsObject?,
		                        @SerializedName("keyword")
                                var keyword : String?,
		                        @SerializedName("_meta")
                                var meta : AdTargetingListObject?,
		                        @SerializedName("totals")
                                var totals : Totals?,
		                        @SerializedName("product")
                                var product : TradingPostData?,
		                        @SerializedName("drop")
                                var drop : TradingPostData?)
