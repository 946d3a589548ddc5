/*
 * Gson model of one image: a numeric id, a path string, an integer position, and an ImageSet of
 * links read from the _links key.
 */
package com.zensatix.sdk.api.model.symfony;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Image implements Serializable {


    private static final long serialVersionUID = -198606782133697284L;

    @SerializedName("id")
    protected int id;

    /**
     * The _links key maps to ImageSet, which holds one LinkContainer per named size.
     */
    @SerializedName("_links")
    protected ImageSet links;

    @SerializedName("path")
    protected String path;

    /**
     * The position is stored as given. Nothing in this class orders images by it.
     */
    @SerializedName("position")
    protected int position;


    public int getId() {
        return id;
    }

    public ImageSet getLinks() {
        return links;
    }

    public String getPath() {
        return path;
    }

    public int getPosition() {
        return position;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLinks(ImageSet links) {
        this.links = links;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
