/*
 * Carries the comment system's settings as received in JSON, with Gson filling each field from the
 * snake_case key named in its SerializedName annotation. Every value is kept as a raw string, and
 * the link patterns are only stored here, never matched or expanded by this class.
 */
package com.zensatix.sdk.api.model.hbeditorial;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Configuration of the embedded comment system.
 */
public class CommentPlugin implements Serializable {

    /**
     * Kept fixed so that previously serialized instances stay readable; changing it makes Java
     * deserialization of those stored objects fail.
     */
    private static final long serialVersionUID = -4025613020473478720L;

    @SerializedName("close_popup_link_pattern")
    protected String closePopupLinkPattern;

    @SerializedName("embed_link")
    protected String embedLink;

    @SerializedName("id")
    protected String id;

    @SerializedName("logout_link_pattern")
    protected String logoutLinkPattern;

    @SerializedName("system")
    protected String system;

    public String getClosePopupLinkPattern() {
        return closePopupLinkPattern;
    }

    public String getEmbedLink() {
        return embedLink;
    }

    public String getId() {
        return id;
    }

    public String getLogoutLinkPattern() {
        return logoutLinkPattern;
    }

    public String getSystem() {
        return system;
    }

    public void setClosePopupLinkPattern(String closePopupLinkPattern) {
        this.closePopupLinkPattern = closePopupLinkPattern;
    }

    public void setEmbedLink(String embedLink) {
        this.embedLink = embedLink;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogoutLinkPattern(String logoutLinkPattern) {
        this.logoutLinkPattern = logoutLinkPattern;
    }

    public void setSystem(String system) {
        this.system = system;
    }
}
