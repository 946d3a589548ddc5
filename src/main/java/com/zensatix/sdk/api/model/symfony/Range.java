/*
 * Gson reads the four keys into fields. from, to and count are ints, so a missing or null key
 * leaves 0 there, which reads the same as a real zero. A missing name stays null, and there are no
 * setters.
 */
package com.zensatix.sdk.api.model.symfony;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One bucket of a range facet: its bounds, label and how many items fall in it.
 */
public class Range implements Serializable {

    private static final long serialVersionUID = -6480342735212984503L;

    @SerializedName("from")
    protected int from;

    @SerializedName("to")
    protected int to;

    @SerializedName("name")
    protected String name;

    @SerializedName("count")
    protected int count;

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
