package com.zensatix.sdk.api.model.hbeditorial;

import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.common.BaseLink;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Represent a group of links
 */
public class LinkSingle implements Serializable {

    @SerializedName("tags")
    public ArrayList<Link> tags;

    @SerializedName("self")
    public Link self;

    @SerializedName("categories")
    public ArrayList<Link> categories;

    @SerializedName("author")
    public Link author;

    @SerializedName("thumbnail")
    public Link thumbnail;

    /**
     * Protected, unlike the public fields around it, so outside code reaches it only through the
     * deprecated accessors.
     */
    @SerializedName("large_thumbnail")
    protected Link largeThumbnail;

    @SerializedName("related_posts")
    public ArrayList<RelatedPost> relatedPosts;

    @SerializedName("source")
    public Link src;

    /**
     * Mapped to "shorten_url", though the field is named short_url.
     */
    @SerializedName("shorten_url")
    public Link short_url;


    /**
     * @return the author
     */
    public Link getAuthor() {
        return author;
    }

    /**
     * @return the categories
     */
    public ArrayList<Link> getCategories() {
        return categories;
    }

    /**
     * @return the largeThumbnail
     */
    @Deprecated
    public Link getLargeThumbnail() {
        return largeThumbnail;
    }

    /**
     * @return the relatedPosts
     */
    public ArrayList<RelatedPost> getRelatedPosts() {
        return relatedPosts;
    }

    /**
     * @return the self
     */
    public String getSelf() {
        return self.getUrl();
    }

    /**
     * @return the tags
     */
    public ArrayList<Link> getTags() {
        return tags;
    }

    /**
     * @return the thumbnail
     */
    public String getThumbnail() {
        // Returns the URL string rather than the Link. It yields null when "thumbnail" was missing
        // instead of throwing as getSelf does.
        BaseLink thumbnail = this.thumbnail;
        return thumbnail == null ? null : thumbnail.getUrl();
    }


    /**
     * @param author the author to set
     */
    public void setAuthor(Link author) {
        this.author = author;
    }

    /**
     * @param largeThumbnail the largeThumbnail to set
     */
    @Deprecated
    public void setLargeThumbnail(Link largeThumbnail) {
        this.largeThumbnail = largeThumbnail;
    }

    /**
     * @param relatedPosts the relatedPosts to set
     */
    public void setRelatedPosts(ArrayList<RelatedPost> relatedPosts) {
        this.relatedPosts = relatedPosts;
    }


}
