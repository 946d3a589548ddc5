/*
 * Holds one special entry of a product as Gson reads it from JSON: each field is filled from the
 * snake_case key named in its @SerializedName. The getters and setters read and write the fields
 * directly, with no checks or copies, so any key missing from the JSON leaves its field null.
 */
package com.zensatix.sdk.api.model.symfony.product.embedded;

import com.quarelix.android.hbx.revamp.product.ProductSpecialLinks;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductSpecial implements Serializable {

    /**
     * Keeping this value fixed lets instances written by Java serialization be read back after the
     * class is rebuilt; changing it makes older serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3849249008262544865L;

    @SerializedName("detail_description")
    protected String detailDescription;

    @SerializedName("detail_link")
    protected String detailLink;

    @SerializedName("help")
    protected String help = null;

    @SerializedName("icon")
    protected String iconUrl;

    @SerializedName("link_display")
    protected String linkDisplay;

    @SerializedName("message")
    protected String message;

    /**
     * Because the class is Serializable, serializing an instance whose _links is non-null also
     * requires the ProductSpecialLinks object to be serializable, or writing it fails with
     * NotSerializableException.
     */
    @SerializedName("_links")
    protected ProductSpecialLinks _links = null;


    public String getDetailDescription() {
        return detailDescription;
    }


    public String getDetailLink() {
        return detailLink;
    }


    public String getHelp() {
        return help;
    }


    public String getIconUrl() {
        return iconUrl;
    }


    public String getLinkDisplay() {
        return linkDisplay;
    }


    public String getMessage() {
        return message;
    }


    public ProductSpecialLinks get_links() {
        return _links;
    }


    public void setDetailDescription(String detailDescription) {
        this.detailDescription = detailDescription;
    }


    public void setDetailLink(String detailLink) {
        this.detailLink = detailLink;
    }


    public void setHelp(String help) {
        this.help = help;
    }


    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }


    public void setLinkDisplay(String linkDisplay) {
        this.linkDisplay = linkDisplay;
    }


    public void setMessage(String message) {
        this.message = message;
    }


    public void set_links(ProductSpecialLinks _links) {
        this._links = _links;
    }
}
