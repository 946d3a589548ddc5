/*
 * Gson model of one sorting choice: a key and value pair plus an active flag, carried with the
 * links it inherits from LinkContainer. Its equals overload matches two options by key and value.
 */
package com.zensatix.sdk.api.model.hypebeaststore.products;

import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.symfony.LinkContainer;

import java.io.Serializable;

public class SortingOption extends LinkContainer implements Serializable {

    private static final long serialVersionUID = -789007539466404937L;

    @SerializedName("param_value")
    private String paramValue;

    @SerializedName("param_key")
    private String paramKey;

    @SerializedName("active")
    private boolean active;

    /**
     * This overloads rather than overrides Object.equals, so collections and calls typed as Object
     * still compare by identity. Only paramKey and paramValue are compared; the active flag is
     * ignored.
     */
    public boolean equals(SortingOption option) {
        if (option == null)
            return false;

        // A null paramValue matches only another null value. For example, key sort with null
        // equals key sort with null, but not key sort with price.
        if (paramValue == null) {
            return paramKey.equals(option.getParamKey()) && option.getParamValue() == null;
        }

        return paramKey.equals(option.getParamKey()) && paramValue.equals(option.getParamValue());
    }

    public String getParamValue() {
        return paramValue;
    }

    public String getParamKey() {
        return paramKey;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }
}
