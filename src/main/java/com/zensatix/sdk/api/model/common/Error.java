package com.zensatix.sdk.api.model.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Error payload; code stays 0 when the "code" key is missing from the JSON.
 */
public class Error implements Serializable
{
    @SerializedName("code")
    protected int code;

    @SerializedName("message")
    protected String message;

    /**
     * Filled from the "_embedded" key.
     */
    @SerializedName("_embedded")
    protected EmbeddedObject embeddedObject;

    /**
     * @return the code
     */
    public int getCode() {
        return code;
    }

    /**
     * @return the embeddedObject
     */
    public EmbeddedObject getEmbeddedObject() {
        return embeddedObject;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param code the code to set
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * @param embeddedObject the embeddedObject to set
     */
    public void setEmbeddedObject(EmbeddedObject embeddedObject) {
        this.embeddedObject = embeddedObject;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
