/*
 * Holds the navigation links of a product list response, each a LinkContainer for the first, last
 * and current page, plus the sorting options offered for the list. ProductList maps its _links key
 * to this type, so Gson fills it from that object.
 */
package com.zensatix.sdk.api.model.hypebeaststore;

import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.hypebeaststore.products.SortingOption;
import com.zensatix.sdk.api.model.symfony.LinkContainer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Object to store the links of a product list response
 * 
 */
public class ProductListLinkSet implements Serializable {

    private static final long serialVersionUID = 2550944294572641051L;

    @SerializedName("first")
    protected LinkContainer first;

    @SerializedName("last")
    protected LinkContainer last;

    @SerializedName("self")
    protected LinkContainer self;

    /**
     * Starts as an empty list, so getSortingOptions returns a list rather than null when the JSON
     * carries no sorting key, unless setSortingOptions is passed null.
     */
    @SerializedName("sorting")
    protected ArrayList<SortingOption> sortingOptions = new ArrayList<SortingOption>();

    public LinkContainer getFirst() {
        return first;
    }

    public LinkContainer getLast() {
        return last;
    }

    public LinkContainer getSelf() {
        return self;
    }

    public ArrayList<SortingOption> getSortingOptions() {
        return sortingOptions;
    }

    public void setFirst(LinkContainer first) {
        this.first = first;
    }

    public void setLast(LinkContainer last) {
        this.last = last;
    }

    public void setSelf(LinkContainer self) {
        this.self = self;
    }

    public void setSortingOptions(ArrayList<SortingOption> sortingOptions) {
        this.sortingOptions = sortingOptions;
    }

}
