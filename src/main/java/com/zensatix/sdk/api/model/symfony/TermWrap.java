/*
 * Gson-mapped search term with an optional display label and a result count, used as an
 * ItemDisplay. The count decides whether the term is enabled, and the label, when present,
 * replaces the term as its display text.
 */
package com.zensatix.sdk.api.model.symfony;

import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.ItemDisplay;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class TermWrap extends ItemDisplay implements Serializable {
    private static final long serialVersionUID = -397646565721767209L;

    @SerializedName("display")
    protected String display;

    @SerializedName("term")
    protected String term;

    @SerializedName("count")
    protected int count;

    public int getCount() {
        return count;
    }

    public String getDisplay() {
        return display;
    }

    public String getTerm() {
        return term;
    }

    /**
     * Enabled only for a positive count, so a term with count 0 (the constructor default) is shown
     * as unavailable.
     */
    @Override
    public boolean isEnabled() {
        return count > 0;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    /**
     * Starts with an empty term and count 0, so a fresh instance reports isEnabled false.
     */
    public TermWrap() {
        term = "";
        count = 0;
    }

    public TermWrap(String term) {
        this.count = 0;
        this.term = term;
    }

    public TermWrap(String term, int count) {
        this.count = count;
        this.term = term;
    }

    /**
     * StringUtils.isEmpty treats both null and "" as empty, so a missing label falls back to the
     * raw term; for example display "" and term "red" gives "red".
     */
    @Override
    public String toString() {
        if (StringUtils.isEmpty(display)) return term;
        return display;
    }
}
