package com.zensatix.sdk.api.model.hbeditorial;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of posts plus paging counters. The ints read 0 when their keys are absent, and it is
 * not Serializable, unlike the classes around it.
 */
public class PostsObject {

    @SerializedName("total")
    protected int total;

    @SerializedName("page")
    protected int page;

    /**
     * The JSON key "pages" holds the page count, and "page" above holds the current page number.
     */
    @SerializedName("pages")
    protected int pageCount;

    @SerializedName("comment_status")
    protected String commentStatus;

    @SerializedName("limit")
    protected int pageLimit;

    @SerializedName("_links")
    protected LinkPages links;

    @SerializedName("_embedded")
    protected EmbedPayload embeddedPayload;

    /**
     * @return the commentStatus
     */
    public String getCommentStatus() {
        return commentStatus;
    }

    /**
     * @return the embeddedPayload
     */
    public EmbedPayload getEmbeddedPayload() {
        return embeddedPayload;
    }

    /**
     * @return the limit
     */
    public int getLimit() {
        return pageLimit;
    }

    /**
     * @return the links
     */
    public LinkPages getLinks() {
        return links;
    }

    /**
     * @return the page
     */
    public int getPage() {
        return page;
    }

    /**
     * @return the pages
     */
    public int getPages() {
        return pageCount;
    }

    /**
     * @return the total
     */
    public int getTotal() {
        return total;
    }

    /**
     * @param commentStatus the commentStatus to set
     */
    public void setCommentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
    }

    /**
     * @param embeddedPayload the embeddedPayload to set
     */
    public void setEmbeddedPayload(EmbedPayload embeddedPayload) {
        this.embeddedPayload = embeddedPayload;
    }

    /**
     * @param pageLimit the limit to set
     */
    public void setLimit(int pageLimit) {
        this.pageLimit = pageLimit;
    }

    /**
     * @param links the links to set
     */
    public void setLinks(LinkPages links) {
        this.links = links;
    }

    /**
     * @param page the page to set
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * @param pageCount the pages to set
     */
    public void setPages(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * @param total the total to set
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Null-safe. Comments are allowed only when the status is "open" in any letter case, so a
     * missing status counts as closed.
     */
    public boolean allowComment() {
        if (commentStatus == null) return false;
        return commentStatus.equalsIgnoreCase("open");
    }

    /**
     * Throws NullPointerException when "_embedded" was absent, because embeddedPayload is used
     * without a check.
     */
    public ArrayList<ArticleData> getArticles() {
        return embeddedPayload.getItems();
    }
}
