/*
 * Search result payload read by Gson. Its three public fields use the same "posts", "keyword" and
 * "_meta" keys as PostsResponse.
 */
package com.zensatix.sdk.api.model.hbeditorial;

import com.google.gson.annotations.SerializedName;

/**
 * Represent response of retrieving list of posts
 */
public class ResponsePostFromSearch {

    @SerializedName("posts")
    public PostsObject posts;

    @SerializedName("keyword")
    public String keyword_search;

    @SerializedName("_meta")
    public AdTargetingListObject adTargetingListObject;


}
