/*
 * Parsing nests a whole ImageSet under "_links", while "link" is a plain string. The getters
 * return the parsed values as they are, and the setters replace them, so both can also be filled
 * without JSON.
 */
package com.zensatix.sdk.api.model.symfony;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one navigation banner: its image set and the link it opens. Either stays null
 * when its key is absent.
 */
public class NaviImage implements Serializable {

    private static final long serialVersionUID = 3187246659010397542L;

    @SerializedName("_links")
    protected ImageSet links;

    @SerializedName("link")
    protected String link;

    public ImageSet getLinks() {
        return links;
    }

    public String getLink() {
        return link;
    }

    public void setLinks(ImageSet links) {
        this.links = links;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
