package com.zensatix.sdk.api.model.hbeditorial;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The attached image
 */
public class Attachment implements Serializable {

    /**
     * Keep fixed so serialized attachments stay readable.
     */
    private static final long serialVersionUID = 6203278179576168255L;

    /**
     * The full size attachment
     */
    @SerializedName("full")
    private String fullAttachment;


    /**
     * Returns the full attachment image URL.
     *
     * @return - full attachment image URL
     */
    public String getFullAttachment() {
        return fullAttachment;
    }

    /**
     * Sets the full attachment image URL
     * @param fullAttachment - the full attachment image URL
     */
    public void setFullAttachment(String fullAttachment) {
        this.fullAttachment = fullAttachment;
    }
}
