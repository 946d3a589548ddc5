/*
 * Serializable model that Gson fills from the JSON keys "error" and "meta", with plain getters and
 * setters. Either field stays null when its key is absent from the JSON.
 */
package com.zensatix.sdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata;
import com.zensatix.sdk.api.model.symfony.ErrorWrap;

import java.io.Serializable;

public class Alternative implements Serializable
{
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable while the class's fields
     * stay compatible.
     */
    private static final long serialVersionUID = 5891297017409590622L;

    @SerializedName("error")
    protected ErrorWrap error;

    @SerializedName("meta")
    protected ResponseMetadata metadata;

    /**
     * @return the error
     */
    public ErrorWrap getError() {
        return error;
    }

    /**
     * @return the metadata
     */
    public ResponseMetadata getMetadata() {
        return metadata;
    }

    /**
     * @param error the error to set
     */
    public void setError(ErrorWrap error) {
        this.error = error;
    }

    /**
     * @param metadata the metadata to set
     */
    public void setMetadata(ResponseMetadata metadata) {
        this.metadata = metadata;
    }
}
