/*
 * Gson-mapped taxonomy entry carrying description, id, level, slug, name and a brand link set,
 * used as an ItemDisplay. It is always enabled, and its string form is the taxon name.
 */
package com.zensatix.sdk.api.model.symfony;

import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.ItemDisplay;

import java.io.Serializable;

public class Taxonomy extends ItemDisplay implements Serializable {
    private static final long serialVersionUID = 6321294462471286452L;

    /**
     * Always enabled, unlike TermWrap, whose state depends on its count.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    // properties:
    @SerializedName("description")
    protected String description;

    @SerializedName("id")
    protected long id;

    @SerializedName("level")
    protected int level;

    @SerializedName("_links")
    protected BrandLinkSet links;

    @SerializedName("slug")
    protected String slug;

    /**
     * The JSON key "name" fills taxon_name, which both getTaxon_name and getTaxonName return.
     */
    @SerializedName("name")
    protected String taxon_name;

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public BrandLinkSet getLinks() {
        return links;
    }

    public String getSlug() {
        return slug;
    }

    public String getTaxon_name() {
        return taxon_name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLinks(BrandLinkSet links) {
        this.links = links;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setTaxon_name(String name) {
        this.taxon_name = name;
    }

    public String getTaxonName() {
        return this.taxon_name;
    }


    /**
     * Returns the name as is, so it is null until "name" has been parsed or set.
     */
    @Override
    public String toString() {
        return taxon_name;
    }
}
