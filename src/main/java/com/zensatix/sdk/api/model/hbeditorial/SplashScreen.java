/*
 * Carries the sponsor logo value that Gson reads from the "sponsor_logo" key of a splash screen
 * payload.
 */
package com.zensatix.sdk.api.model.hbeditorial;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SplashScreen implements Serializable {

    private static final long serialVersionUID = -2267097109745062282L;

    /**
     * Stored exactly as received; nothing here checks or parses it.
     */
    @SerializedName("sponsor_logo")
    protected String sponsorLogo;

    public String getSponsorLogo() {
        return sponsorLogo;
    }

    public void setSponsorLogo(String sponsorLogo) {
        this.sponsorLogo = sponsorLogo;
    }
}
