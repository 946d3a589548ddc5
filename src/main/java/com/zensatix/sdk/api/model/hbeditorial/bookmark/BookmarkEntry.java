/*
 * Represents one bookmarked article as a pair of blog id and post id. The same object is read from
 * JSON through Gson and stored in the local database through DBFlow, where BookmarkEntry_Table
 * maps both fields to the columns of a composite primary key.
 */
package com.zensatix.sdk.api.model.hbeditorial.bookmark;

import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.hbeditorial.ArticleData;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * Extending BaseModel makes the entry a DBFlow model, so its persistence goes through
 * BookmarkEntry_Table.
 */
public class BookmarkEntry extends BaseModel implements Serializable {

    private static final long serialVersionUID = 8490416471801466831L;

    // ----------------------------------------------------------------------------------------------
    // Member variables
    // ----------------------------------------------------------------------------------------------

    @SerializedName("blog_id")
    protected int blogId;

    /**
     * Together with blogId this identifies a row, so both must be set before the entry is saved or
     * deleted.
     */
    @SerializedName("post_id")
    protected long postId;

    // ----------------------------------------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------------------------------------

    public BookmarkEntry() {
    }

    /**
     * Copies only the two identifying values; the article's id becomes postId.
     */
    public BookmarkEntry(ArticleData articleData) {
        this.blogId = articleData.getBlogId();
        this.postId = articleData.getId();
    }

    // ----------------------------------------------------------------------------------------------
    // Getter and setter
    // ----------------------------------------------------------------------------------------------

    public int getBlogId() {
        return blogId;
    }

    public long getPostId() {
        return postId;
    }

    public void setBlogId(int blogId) {
        this.blogId = blogId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

}
