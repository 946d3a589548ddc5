package com.zensatix.sdk.api.model.hbeditorial;

import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.hbeditorial.videos.VideoChannel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response for a posts listing with its banners, tabs, videos and widget breaks. Serializable, but
 * with no fixed serialVersionUID.
 */
public class PostsResponse implements Serializable {
    @SerializedName("feature_banners")
    protected ArrayList<Slide> featureBanners;

    @SerializedName("tabs")
    protected ArrayList<MenuItem> tabs;

    @SerializedName("title")
    protected String title;

    @SerializedName("term")
    protected AdditionalDetail term;


    @SerializedName("parentCategory")
    protected AdditionalDetail parentCategory;

    @SerializedName("posts")
    protected PostsObject posts;

    /**
     * The JSON key "_meta" carries the ad targeting data.
     */
    @SerializedName("_meta")
    protected AdTargetingListObject adTargetingListObject;

    /**
     * Starts as an empty list so it is non-null when the key is missing. An explicit JSON null can
     * still override it, and so can a null passed to the setter.
     */
    @SerializedName("featured_videos")
    protected ArrayList<ArticleData> featuredVideos = new ArrayList<>();

    @SerializedName("channels")
    protected ArrayList<VideoChannel> videoChannels;

    @SerializedName("keyword")
    public String keyword_search;


    /**
     * Starts empty for the same reason: absent widget breaks read as an empty list, not null.
     */
    @SerializedName("widget_breaks")
    protected ArrayList<WidgetBreaks> widgetBreaks = new ArrayList<>();


    /**
     * The JSON key "top_widget_break" is singular, while the value is a list.
     */
    @SerializedName("top_widget_break")
    protected ArrayList<WidgetBreaks> topWidgetBreaks = new ArrayList<>();

    /**
     * @return the adTargetingListObject
     */
    public AdTargetingListObject getAdTargetingListObject() {
        return adTargetingListObject;
    }

    /**
     * @return the featureBanners
     */
    public ArrayList<Slide> getFeatureBanners() {
        return featureBanners;
    }

    /**
     * @return the featuredVideos
     */
    public ArrayList<ArticleData> getFeaturedVideos() {
        return featuredVideos;
    }

    /**
     * Reads the PostsObject field directly and throws NullPointerException if "posts" was absent.
     */
    public int getPageLimit() {
        return posts.pageLimit;
    }

    /**
     * @return the listFeed
     */
    @Deprecated
    public ArrayList<ArticleData> getListFeed() {
        return posts.embeddedPayload.getItems();
    }

    /**
     * @return the parentCategory
     */
    public AdditionalDetail getParentCategory() {
        return parentCategory;
    }

    /**
     * @return the posts
     */
    public PostsObject getPosts() {
        return posts;
    }

    /**
     * @return the tabs
     */
    public ArrayList<MenuItem> getTabs() {
        return tabs;
    }

    /**
     * @return the term
     */
    public AdditionalDetail getTerm() {
        return term;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the topWidgetBreaks
     */
    public ArrayList<WidgetBreaks> getTopWidgetBreaks() {
        return topWidgetBreaks;
    }

    public ArrayList<VideoChannel> getVideoChannels() {
        return videoChannels;
    }

    /**
     * @return the widgetBreaks
     */
    public ArrayList<WidgetBreaks> getWidgetBreaks() {
        return widgetBreaks;
    }

    /**
     * @param adTargetingListObject the adTargetingListObject to set
     */
    public void setAdTargetingListObject(AdTargetingListObject adTargetingListObject) {
        this.adTargetingListObject = adTargetingListObject;
    }

    /**
     * @param featureBanners the featureBanners to set
     */
    public void setFeatureBanners(ArrayList<Slide> featureBanners) {
        this.featureBanners = featureBanners;
    }

    /**
     * @param featuredVideos the featuredVideos to set
     */
    public void setFeaturedVideos(ArrayList<ArticleData> featuredVideos) {
        this.featuredVideos = featuredVideos;
    }

    /**
     * @param parentCategory the parentCategory to set
     */
    public void setParentCategory(AdditionalDetail parentCategory) {
        this.parentCategory = parentCategory;
    }

    /**
     * @param posts the posts to set
     */
    public void setPosts(PostsObject posts) {
        this.posts = posts;
    }

    /**
     * @param tabs the tabs to set
     */
    public void setTabs(ArrayList<MenuItem> tabs) {
        this.tabs = tabs;
    }

    /**
     * @param term the term to set
     */
    public void setTerm(AdditionalDetail term) {
        this.term = term;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param topWidgetBreaks the topWidgetBreaks to set
     */
    public void setTopWidgetBreaks(ArrayList<WidgetBreaks> topWidgetBreaks) {
        this.topWidgetBreaks = topWidgetBreaks;
    }

    public void setVideoChannels(ArrayList<VideoChannel> videoChannels) {
        this.videoChannels = videoChannels;
    }

    /**
     * @param widgetBreaks the widgetBreaks to set
     */
    public void setWidgetBreaks(ArrayList<WidgetBreaks> widgetBreaks) {
        this.widgetBreaks = widgetBreaks;
    }

}
