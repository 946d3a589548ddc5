/*
 * Holds a brands payload parsed through Gson, which fills the two Taxonomy lists from the JSON
 * keys allBrands and brands; callers read them through the getters.
 */
package com.zensatix.sdk.api.model.hypebeaststore;

import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.Alternative;
import com.zensatix.sdk.api.model.symfony.Taxonomy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Object to store a brands response.
 * 
 */
public class BrandsResponse extends Alternative implements Serializable {

    private static final long serialVersionUID = -1705868931329640717L;

    /**
     * Filled from allBrands; this stays null when the key is absent, since the field has no
     * initializer.
     */
    @SerializedName("allBrands")
    protected ArrayList<Taxonomy> allBrands;

    @SerializedName("brands")
    protected ArrayList<Taxonomy> brands;

    public ArrayList<Taxonomy> getAllBrands() {
        return allBrands;
    }

    public ArrayList<Taxonomy> getBrands() {
        return brands;
    }

    public void setAllBrands(ArrayList<Taxonomy> allBrands) {
        this.allBrands = allBrands;
    }

    public void setBrands(ArrayList<Taxonomy> brands) {
        this.brands = brands;
    }
}
