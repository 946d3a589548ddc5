/*
 * Identifies a bookmarked article by the pair of blog id and post id, serialized with the
 * hyphenated keys below and stored in a database table through BookmarkRequest_Table.
 */
package com.zensatix.sdk.api.requests.zensatix.bookmark;

import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.hbeditorial.ArticleData;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class BookmarkRequest extends BaseModel implements Serializable {

    private static final long serialVersionUID = 5571829280991981504L;

    @SerializedName("post-id")
    protected long postId;

    @SerializedName("blog-id")
    protected int blogId;


    public int getBlogId() {
        return blogId;
    }


    public long getPostId() {
        return postId;
    }


    /**
     * Both ids must be equal: blog 3 with post 42 matches an article with blog id 3 and id 42, but
     * not one in blog 4 with the same id 42. A null argument throws NullPointerException.
     */
    public boolean matches(ArticleData articleData) {
        if (this.blogId == articleData.getBlogId() && this.postId == articleData.getId()) {
            return true;
        }
        return false;
    }


    public void setBlogId(int blogId) {
        this.blogId = blogId;
    }


    public void setPostId(long postId) {
        this.postId = postId;
    }
}
