/*
 * Holds the error list that Gson fills from the "errors" key.
 */
package com.zensatix.sdk.api.model.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The "_embedded" part of an error reply: the single errors behind it, such as one per invalid
 * field. The list is null when the key is absent.
 */
public class EmbeddedObject implements Serializable {

    private static final long serialVersionUID = -3036915521722614877L;

    @SerializedName("errors")
    protected ArrayList<Error> errors;

    /**
     * Returns the held list itself, so changes made by a caller alter this object; setErrors
     * likewise keeps the caller's list.
     */
    public ArrayList<Error> getErrors() {
        return errors;
    }

    public void setErrors(ArrayList<Error> errors) {
        this.errors = errors;
    }
}
