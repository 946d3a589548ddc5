/*
 * Holds one slide of editorial content as read from JSON: Gson fills the protected fields through
 * the @SerializedName keys, and the getters and setters expose them. Besides that, the class can
 * build an article logging record from its own data. createLoggingObject only reads the id, href,
 * post type and blog id, and does not change any field. Both classes it refers to by type,
 * DateObject and Image, must themselves be Serializable for Java serialization of a Slide to
 * succeed.
 */
package com.zensatix.sdk.api.model.hbeditorial;

import com.quarelix.android.zensatix.logging.ArticleLoggingObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Slide implements Serializable {

    /**
     * Fixed so that serialized Slide instances stay readable as long as this value is unchanged;
     * altering it makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = -772367686395706060L;

    // ----------------------------------------------------------------------------------------------
    // Member variables
    // ----------------------------------------------------------------------------------------------

    @SerializedName("blog_id")
    protected Integer blogId;

    @SerializedName("date")
    protected DateObject dateObject;

    @SerializedName("excerpt")
    protected String excerpt;

    @SerializedName("href")
    protected String href;

    /**
     * Boxed Long rather than long so an absent id stays null, which createLoggingObject checks
     * before formatting it.
     */
    @SerializedName("id")
    protected Long id;

    @SerializedName("image")
    protected Image image;

    /**
     * Primitive, so unlike the boxed fields it never holds null and reads as false unless set.
     */
    @SerializedName("open_in_app_browser")
    protected boolean openInAppBrowser;

    @SerializedName("post_type")
    protected String postType;

    @SerializedName("presented_by")
    protected String presentedBy;

    @SerializedName("text")
    protected String text;

    // ----------------------------------------------------------------------------------------------
    // Methods
    // ----------------------------------------------------------------------------------------------

    public ArticleLoggingObject createLoggingObject() {

        ArticleLoggingObject loggingObject = new ArticleLoggingObject();

        // A missing id is logged as an empty string instead of throwing; for example, id 42
        // becomes "42".
        if (id != null) {
            loggingObject.setIds(Long.toString(id));
        } else {
            loggingObject.setIds("");
        }
        // href and postType pass through unchanged, so a null here stays null in the logging
        // object.
        loggingObject.setUrl(href);
        loggingObject.setPost_type(postType);
        // String.valueOf on the boxed Integer never throws: a null blogId is logged as the text
        // "null", not as an empty string like the id above; blogId 7 becomes "7".
        loggingObject.setBlog_id(String.valueOf(blogId));

        return loggingObject;
    }

    // ----------------------------------------------------------------------------------------------
    // Getters and setters
    // ----------------------------------------------------------------------------------------------

    public Integer getBlogId() {
        return blogId;
    }

    public DateObject getDateObject() {
        return dateObject;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getHref() {
        return href;
    }

    public Long getId() {
        return id;
    }

    public Image getImage() {
        return image;
    }

    public String getPostType() {
        return postType;
    }

    public String getPresentedBy() {
        return presentedBy;
    }

    public String getText() {
        return text;
    }

    public boolean isOpenInAppBrowser() {
        return openInAppBrowser;
    }

    public void setBlogId(Integer blogId) {
        this.blogId = blogId;
    }

    public void setDateObject(DateObject dateObject) {
        this.dateObject = dateObject;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setOpenInAppBrowser(boolean openInAppBrowser) {
        this.openInAppBrowser = openInAppBrowser;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setPresentedBy(String presentedBy) {
        this.presentedBy = presentedBy;
    }

    public void setText(String text) {
        this.text = text;
    }
}
