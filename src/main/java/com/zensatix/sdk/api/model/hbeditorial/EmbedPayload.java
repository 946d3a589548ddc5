package com.zensatix.sdk.api.model.hbeditorial;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The response model for an embedded article payload.
 */
public class EmbedPayload {

    /**
     * Lists are null, not empty, when the key is missing from the JSON, so callers must check
     * before iterating.
     */
    @SerializedName("ad_targeting")
    protected ArrayList<AdTargetingObject> adTargetingList;

    @SerializedName("author")
    protected String author;

    @SerializedName("items")
    protected ArrayList<ArticleData> items;

    /**
     * Primitive booleans default to false when the key is absent, so a missing flag cannot be told
     * apart from an explicit false.
     */
    @SerializedName("disable_sharing")
    protected boolean disableSharing;

    @SerializedName("disqus_identifier")
    protected String disqusIdentifier;

    /**
     * Boxed, so an absent count stays null rather than zero; unboxing it without a check throws.
     */
    @SerializedName("comment_count")
    protected Integer commentCount;

    /**
     * Null when the payload has no comment plugin.
     */
    @SerializedName("comment_plugin")
    protected CommentPlugin commentPlugin;

    @SerializedName("credentials")
    protected ArrayList<Credentials> credentials;

    @SerializedName("hypes")
    protected Hypes hypes;

    @SerializedName("video_embed_code")
    protected String videoEmbedCode;

    /**
     * The medias (image/video) of the article.
     */
    @SerializedName("media")
    protected ArrayList<Medium> media;

    /**
     * Defaults to false when absent.
     */
    @SerializedName("open_in_app_browser")
    protected boolean openInAppBrowser;

    @SerializedName("presented_by")
    protected String presentedBy;

    /**
     * Defaults to false when absent, so ads stay hidden unless the server asks for them.
     */
    @SerializedName("show_ad")
    protected boolean showAd;

    /**
     * Returns a list of ad targeting objects
     *
     * @return - a list of targeting objects
     */
    public ArrayList<AdTargetingObject> getAdTargetingList() {
        return adTargetingList;
    }

    /**
     * Returns the author
     *
     * @return - the author
     */
    public String getAuthor() {
        return author;
    }

    /**
     * Returns the comment count
     *
     * @return - comment count
     */
    public Integer getCommentCount() {
        // May return null; do not auto-unbox without checking.
        return commentCount;
    }

    /**
     * Returns the CommentPlugin object
     *
     * @return - CommentPlugin
     */
    public CommentPlugin getCommentPlugin() {
        return commentPlugin;
    }

    /**
     * Returns a list of Credentials
     *
     * @return - a list of Credentials
     */
    public ArrayList<Credentials> getCredentials() {
        return credentials;
    }

    /**
     * Returns the disqus identifier
     *
     * @return - disqus identifier
     */
    public String getDisqusIdentifier() {
        return disqusIdentifier;
    }

    /**
     * Returns a class containing hype data
     *
     * @return - class containing hype data
     */
    public Hypes getHypes() {
        return hypes;
    }

    /**
     * Returns the article items
     *
     * @return - list of article items
     */
    public ArrayList<ArticleData> getItems() {
        return items;
    }

    /**
     * Returns the medias (image/video) of the article.
     *
     * @return - list of medias
     */
    public ArrayList<Medium> getMedia() {
        return media;
    }

    /**
     * Returns the "presented by" text
     *
     * @return - the "presented by" text
     */
    public String getPresentedBy() {
        return presentedBy;
    }

    /**
     * Returns the embedded video code
     *
     * @return - the embedded video code
     */
    public String getVideoEmbedCode() {
        return videoEmbedCode;
    }

    /**
     * Returns true if the article sharing should be disabled, otherwise false
     *
     * @return - true if the article sharing should be disabled, otherwise false
     */
    public boolean isDisableSharing() {
        return disableSharing;
    }

    /**
     * Returns true if the article should be opened within an InApp browser, otherwise false
     *
     * @return - true if the article should be opened within an InApp browser, otherwise false
     */
    public boolean isOpenInAppBrowser() {
        return openInAppBrowser;
    }

    /**
     * Returns true if an ad should be shown, otherwise false
     *
     * @return - true if an ad should be shown, otherwise false
     */
    public boolean isShowAd() {
        return showAd;
    }

    /**
     * Sets the list of Ad targeting objects
     *
     * @param adTargetingList - list of Ad targeting objects
     */
    public void setAdTargetingList(ArrayList<AdTargetingObject> adTargetingList) {
        this.adTargetingList = adTargetingList;
    }

    /**
     * Sets the author
     *
     * @param author - author
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Sets the comment count
     *
     * @param commentCount - comment count
     */
    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Sets the CommentPlugin object
     *
     * @param commentPlugin - CommentPlugin object
     */
    public void setCommentPlugin(CommentPlugin commentPlugin) {
        this.commentPlugin = commentPlugin;
    }

    /**
     * Sets a list of Credentials
     *
     * @param credentials - list of Credentials
     */
    public void setCredentials(ArrayList<Credentials> credentials) {
        this.credentials = credentials;
    }

    /**
     * Sets true if the article sharing should be disabled, otherwise false
     *
     * @param disableSharing - true if the article sharing should be disabled, otherwise false
     */
    public void setDisableSharing(boolean disableSharing) {
        this.disableSharing = disableSharing;
    }

    /**
     * Sets the disqus identifier
     *
     * @param disqusIdentifier - disqus identifier
     */
    public void setDisqusIdentifier(String disqusIdentifier) {
        this.disqusIdentifier = disqusIdentifier;
    }

    /**
     * Sets the class holding hype data
     *
     * @param hypes - hypes data
     */
    public void setHypes(Hypes hypes) {
        this.hypes = hypes;
    }

    /**
     * Sets the item list
     *
     * @param items - list of article items
     */
    public void setItems(ArrayList<ArticleData> items) {
        this.items = items;
    }

    /**
     * Sets the medias
     *
     * @param media - list of medias
     */
    public void setMedia(ArrayList<Medium> media) {
        this.media = media;
    }

    /**
     * Sets true if the article should be opened within an InApp browser, otherwise false
     *
     * @param openInAppBrowser - true if the article should be opened within an InApp browser, otherwise false
     */
    public void setOpenInAppBrowser(boolean openInAppBrowser) {
        this.openInAppBrowser = openInAppBrowser;
    }

    /**
     * Sets the "presented by" text
     *
     * @param presentedBy - the "presented by" text
     */
    public void setPresentedBy(String presentedBy) {
        this.presentedBy = presentedBy;
    }

    /**
     * Sets true if an ad should be shown, otherwise false
     *
     * @param showAd - true if an ad should be shown, otherwise false
     */
    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    /**
     * Sets the embedded video code
     *
     * @param videoEmbedCode - the embedded video code
     */
    public void setVideoEmbedCode(String videoEmbedCode) {
        this.videoEmbedCode = videoEmbedCode;
    }
}
