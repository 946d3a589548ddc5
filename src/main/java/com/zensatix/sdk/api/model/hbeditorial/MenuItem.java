/*
 * One menu entry: HBMobileConfig uses it for its tab, navbar and category lists, and PostsResponse
 * uses it for its tabs. Gson fills the private fields from the keys below.
 */
package com.zensatix.sdk.api.model.hbeditorial;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MenuItem implements Serializable {
    private static final long serialVersionUID = -9011087829979048046L;
    @SerializedName("display")
    private String display;
    @SerializedName("href")
    private String href;
    /**
     * The JSON key "icon" lands in image, and "type" below lands in tabType, so look up those keys
     * rather than the field names.
     */
    @SerializedName("icon")
    private String image;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    protected String tabType;

    public String getDisplay() {
        return this.display;
    }

    public String getHref() {
        return this.href;
    }

    public String getImage() {
        return this.image;
    }

    public String getName() {
        return this.name;
    }

    public String getTabType() {
        return this.tabType;
    }

    /**
     * Checks only for null, so a name sent as blank text still counts as present.
     */
    public boolean hasName() {
        return this.name != null;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }
}
