/*
 * Gson maps the "href" and "name" keys onto the two fields. The setters let callers build or
 * change a link in code. Being Serializable, the whole object can be passed around as one value.
 */
package com.zensatix.sdk.api.model.symfony;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one link of the legacy payloads: where it points and the name to show for it.
 * Either stays null when its key is absent.
 */
public class LinkContainer implements Serializable {

    private static final long serialVersionUID = 5176734601384123270L;

    @SerializedName("href")
    protected String href;

    @SerializedName("name")
    protected String name;

    public String getHref() {
        return href;
    }

    public String getName() {
        return name;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setName(String name) {
        this.name = name;
    }
}
