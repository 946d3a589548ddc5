/*
 * Serializable Gson model of a named entry with a display text, a web link and an Android link.
 * Its name decides its kind: isContactItem, isShareAppItem and isWebLinkItem each test that name
 * against a fixed list of names.
 */
package com.zensatix.sdk.api.model.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AboutItem implements Serializable
{
    private static final long serialVersionUID = 5336965789101724770L;

    /**
     * The three lists share no entries, so at most one of the is checks is true for a name; a name
     * in none of them gives false from all three.
     */
    private static final String[] shareAppNames = new String[]{"share_app", "rate_app"};
    private static final String[] contactNames  = new String[]{"contact_us", "report_bug"};
    private static final String[] webLinkNames  = new String[]{"terms", "privacy", "software_credit"};

    @SerializedName("android_link")
    protected String androidLink;

    @SerializedName("display")
    protected String displayName;

    @SerializedName("href")
    protected String link;

    @SerializedName("name")
    protected String name;

    //
    // Getter
    //

    public String getAndroidLink() {
        return androidLink;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public boolean isContactItem() {
        // Example: name "report_bug" matches the second entry, so isContactItem returns true.
        for (String n : contactNames) {
            // With the constant on the left, a null name gives false instead of throwing.
            if (n.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public boolean isShareAppItem() {
        for (String n : shareAppNames) {
            if (n.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public boolean isWebLinkItem() {
        for (String n : webLinkNames) {
            if (n.equals(name)) {
                return true;
            }
        }
        return false;
    }

    //
    // Setter
    //

    public void setAndroidLink(String androidLink) {
        this.androidLink = androidLink;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }
}
