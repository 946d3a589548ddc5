/*
 * Models one page of a product listing parsed by Gson. It holds paging counters (page, pages,
 * total, limit), facets as a FilterGroup, the _links set and an _embedded container. getProducts
 * and getWishListItems reach into the embedded container, and hasNextPage compares the current
 * page with the page count.
 */
package com.zensatix.sdk.api.model.hypebeaststore;

import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.Alternative;
import com.zensatix.sdk.api.model.symfony.EmbeddedItemList;
import com.zensatix.sdk.api.model.symfony.FilterGroup;
import com.zensatix.sdk.api.model.symfony.WishListItem;
import com.zensatix.sdk.api.model.symfony.product.Product;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Object to store a paged product list response
 * 
 */
public class ProductList extends Alternative implements Serializable {

    private static final long serialVersionUID = -3310084576200937424L;

    @SerializedName("page")
    protected int currentPage;

    /**
     * Holds both the products and the wish-list items; the two list getters below read from it.
     */
    @SerializedName("_embedded")
    protected EmbeddedItemList embededitems;

    @SerializedName("facets")
    protected FilterGroup filters;

    @SerializedName("limit")
    protected int limit;

    @SerializedName("_links")
    protected ProductListLinkSet links;

    @SerializedName("total")
    protected int total;

    @SerializedName("pages")
    protected int totalPages;

    public int getCurrentPage() {
        return currentPage;
    }

    public EmbeddedItemList getEmbededitems() {
        return embededitems;
    }

    public FilterGroup getFilters() {
        return filters;
    }

    public int getLimit() {
        return limit;
    }

    public ProductListLinkSet getLinks() {
        return links;
    }

    /**
     * Expects embededitems to be set, since it calls through it without a null check;
     * getWishListItems has the same requirement.
     */
    public ArrayList<Product> getProducts() {
        return embededitems.getProducts();
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public List<WishListItem> getWishListItems() {
        return embededitems.getWishListItems();
    }

    /**
     * True only while currentPage is below totalPages. Page 3 of 5 gives true, page 5 of 5 gives
     * false, and an unset page of 0 with 0 pages gives false.
     */
    public boolean hasNextPage() {
        if (getCurrentPage() < getTotalPages()) {
            return true;
        }
        return false;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setEmbededitems(EmbeddedItemList embededitems) {
        this.embededitems = embededitems;
    }

    public void setFilters(FilterGroup filters) {
        this.filters = filters;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setLinks(ProductListLinkSet links) {
        this.links = links;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

}
