package com.zensatix.sdk.api.model.hbeditorial;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Plain Gson-mapped pair taken from the "credentials" array of an embed payload.
 */
public class Credentials implements Serializable {

    /**
     * Keep fixed so serialized instances stay readable.
     */
    private static final long serialVersionUID = 4101464109670117048L;

    /**
     * Credential name
     */
    @SerializedName("name")
    private String credentialName;

    /**
     * Credential title
     */
    @SerializedName("title")
    private String credentialTitle;

    /**
     * Returns the credential name
     * @return - credential name
     */
    public String getCredentialName() {
        return credentialName;
    }

    /**
     *  Returns the credential title/description
     * @return - the credential title/description
     */
    public String getCredentialTitle() {
        return credentialTitle;
    }

    /**
     * Sets the credential name
     * @param credentialName - credential name
     */
    public void setCredentialName(String credentialName) {
        this.credentialName = credentialName;
    }

    /**
     * Sets the credential title/description
     * @param credentialTitle - the credential title/description
     */
    public void setCredentialTitle(String credentialTitle) {
        this.credentialTitle = credentialTitle;
    }
}
