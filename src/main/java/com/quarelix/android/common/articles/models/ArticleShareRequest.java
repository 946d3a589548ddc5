/*
 * Carries an article's share metadata as a Serializable value. It is filled either all at once by
 * the six-argument constructor or piecewise through setters. Only four fields have setters, so
 * imageUri and releaseDate can be given only through the full constructor.
 */
package com.quarelix.android.common.articles.models;

import android.net.Uri;

import java.io.Serializable;

/**
 * Represents the article metadata for a share request.
 *
 */
public class ArticleShareRequest implements Serializable {

    /**
     * An explicit value keeps Java deserialization from rejecting stored instances after
     * recompiling, and changing it makes older serialized streams unreadable.
     */
    private static final long serialVersionUID = -4676085068225812700L;

    protected String title;
    protected String url;
    protected Uri imageUri;
    protected String articleId;
    protected String postType;
    protected String releaseDate;

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArticleShareRequest() {

    }

    public ArticleShareRequest(String title, String url, Uri imageUri, String articleId, String postType, String releaseDate) {
        this.title = title;
        this.url = url;
        this.imageUri = imageUri;
        this.articleId = articleId;
        this.postType = postType;
        this.releaseDate = releaseDate;
    }
}
