/*
 * Gson model of one navigation entry: a code, a display string, a link, a name and a list of
 * NaviImage banners.
 */
package com.zensatix.sdk.api.model.symfony;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NavigationItem implements Serializable {

    private static final long serialVersionUID = 1492276232690961785L;

    /**
     * The banners list has no initializer, so it is null rather than empty when the JSON lacks the
     * banners key.
     */
    @SerializedName("banners")
    protected List<NaviImage> banners;

    @SerializedName("code")
    protected String code;

    /**
     * The display value is kept as a raw string. Nothing here parses it or limits it to a set of
     * values.
     */
    @SerializedName("display")
    protected String display;

    @SerializedName("link")
    protected String link;

    @SerializedName("name")
    protected String name;


    public List<NaviImage> getBanners() {
        return banners;
    }

    public String getCode() {
        return code;
    }

    public String getDisplay() {
        return display;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public void setBanners(List<NaviImage> banners) {
        this.banners = banners;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }
}
