/*
 * Serializable filter choice that Gson fills from JSON, holding a facet type plus either a term or
 * a from-to range, with equality that depends on the facet type.
 */
package com.quarelix.android.hbx.productFilters.models;

import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.symfony.FilterPart;

import java.io.Serializable;

public class FilterOptionSelection implements Serializable {
    private static final long serialVersionUID = 7959545864252976814L;
    @SerializedName("count")
    protected int count;
    @SerializedName("from")
    protected int from;
    @SerializedName("name")
    protected String name;
    @SerializedName("term")
    protected String term;
    @SerializedName("to")
    protected int to;
    protected FilterPart.FacetType type;

    public int getFrom() {
        return this.from;
    }

    public String getTerm() {
        return this.term;
    }

    public int getTo() {
        return this.to;
    }

    public FilterPart.FacetType getType() {
        return this.type;
    }

    /**
     * Two selections match only when their types are equal; terms compare the term text, range
     * compares both bounds, and name and count are never consulted, so range 10 to 50 equals any
     * other range 10 to 50.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof FilterOptionSelection)) {
            return false;
        }
        FilterOptionSelection value = (FilterOptionSelection) object;
        if (value.getType() != this.getType()) {
            return false;
        }
        switch (this.getType()) {
            case terms: {
                return this.getTerm().equals(value.getTerm());
            }
            case range: {
                return this.getFrom() == value.getFrom() && this.getTo() == value.getTo();
            }
        }
        // Facet types other than terms and range reach here, so such a selection is never equal,
        // even to itself.
        return false;
    }
}
