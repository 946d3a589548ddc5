/*
 * Gson model of one facet: its kind as a FacetType, counts named missing and total, and its range
 * or term entries. The field initializers start both lists empty. The list setters replace a null
 * argument with a fresh empty list, so code that goes through them can iterate without a null
 * check.
 */
package com.zensatix.sdk.api.model.symfony;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterPart implements Serializable {
    private static final long serialVersionUID = 2323118608123740362L;

    @SerializedName("_type")
    protected FacetType filterName;

    @SerializedName("missing")
    protected int missing;

    @SerializedName("total")
    protected int total;

    @SerializedName("ranges")
    protected ArrayList<Range> ranges = new ArrayList<>();

    @SerializedName("terms")
    protected ArrayList<TermWrap> contentList = new ArrayList<>();

    /**
     * The constant names match the JSON _type strings terms and range under Gson's default enum
     * naming. Gson reads an unknown string as null.
     */
    public enum FacetType {
        terms,
        range
    }

    public ArrayList<TermWrap> getContentList() {
        return contentList;
    }

    public FacetType getFilterName() {
        return filterName;
    }

    public int getMissing() {
        return missing;
    }

    public ArrayList<Range> getRanges() {
        return ranges;
    }

    public int getTotal() {
        return total;
    }

    public void setContentList(ArrayList<TermWrap> contentList) {
        // A null argument becomes a new empty list rather than being stored, so getContentList
        // keeps returning a list after this call.
        if (contentList != null) {
            this.contentList = contentList;
        } else {
            this.contentList = new ArrayList<>();
        }
    }

    public void setFilterName(FacetType type) {
        filterName = type;
    }

    public void setMissing(int missing) {
        this.missing = missing;
    }

    public void setRanges(ArrayList<Range> ranges) {
        // This works the same way as setContentList: null is swapped for an empty list, and any
        // other list is stored as given.
        if (ranges != null) {
            this.ranges = ranges;
        } else {
            this.ranges = new ArrayList<>();
        }
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
